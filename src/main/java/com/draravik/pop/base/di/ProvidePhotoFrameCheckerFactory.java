package com.draravik.pop.base.di;

  /**
   * Dagger factory that provides a {@link PhotoFrameChecker} from {@link PopCheckerModule}.
   */
  public final class ProvidePhotoFrameCheckerFactory implements dagger.internal.Factory {
    private final PopCheckerModule module;
    private final javax.inject.Provider<PopApi> stateProvider;
    @Override
    public Object get() {
      return providePhotoFrameChecker();
    }
    public ProvidePhotoFrameCheckerFactory(PopCheckerModule module, javax.inject.Provider<PopApi> stateProvider) {
      this.module = module;
      this.stateProvider = stateProvider;
    }

    /**
     * Gets the PopApi from stateProvider on every call and passes it to the module. If the module
     * returns null, a NullPointerException carrying the message is thrown instead of the null
     * reaching injection sites.
     */
    public PhotoFrameChecker providePhotoFrameChecker() {
      return dagger.internal.Preconditions.checkNotNull(
          module.providesPhotoFrameChecker(stateProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<PhotoFrameChecker> create(PopCheckerModule module, javax.inject.Provider<PopApi> stateProvider) {
      return new ProvidePhotoFrameCheckerFactory(module, stateProvider);
    }
  }
