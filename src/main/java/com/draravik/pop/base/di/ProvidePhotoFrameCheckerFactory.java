package com.draravik.pop.base.di;

  /**
   * Dagger factory that provides a {@link PhotoFrameChecker} from {@link PopCheckerModule}.
   */
  public final class ProvidePhotoFrameCheckerFactory implements dagger.internal.Factory {
    private final PopCheckerModule module;
    private final javax.inject.Provider<PopApi> popApiProvider;
    @Override
    public Object get() {
      return providePhotoFrameChecker();
    }
    public ProvidePhotoFrameCheckerFactory(PopCheckerModule module, javax.inject.Provider<PopApi> popApiProvider) {
      this.module = module;
      this.popApiProvider = popApiProvider;
    }

    /**
     * Gets the PopApi from popApiProvider on every call and passes it to the module. If the module
     * returns null, a NullPointerException carrying the message is thrown instead of the null
     * reaching injection sites.
     */
    public PhotoFrameChecker providePhotoFrameChecker() {
      return dagger.internal.Preconditions.checkNotNull(
          module.providesPhotoFrameChecker(popApiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<PhotoFrameChecker> create(PopCheckerModule module, javax.inject.Provider<PopApi> popApiProvider) {
      return new ProvidePhotoFrameCheckerFactory(module, popApiProvider);
    }
  }
