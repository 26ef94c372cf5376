package com.draravik.pop.base.di;

  /**
   * Dagger factory that provides an {@link UpgradeChecker} from {@link PopCheckerModule}.
   */
  public final class ProvideUpgradeCheckerFactory implements dagger.internal.Factory {
    private final PopCheckerModule module;

    private final javax.inject.Provider<PopApi> popApiProvider;

    private final javax.inject.Provider<okhttp3.OkHttpClient> clientProvider;
    private final javax.inject.Provider<DataManager> dataManagerProvider;
    /**
     * Returns Object because the raw Factory interface is implemented. Typed callers use
     * provideUpgradeChecker or the Factory<UpgradeChecker> returned by create.
     */
    @Override
    public Object get() {
      return provideUpgradeChecker();
    }
    public ProvideUpgradeCheckerFactory(PopCheckerModule module, javax.inject.Provider<PopApi> popApiProvider, 
        javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,   javax.inject.Provider<DataManager> dataManagerProvider) {
      this.module = module;
      this.popApiProvider = popApiProvider;
      this.clientProvider = clientProvider;
      this.dataManagerProvider = dataManagerProvider;
    }

    /**
     * Gets all three providers on each call, in the module's parameter order: PopApi, then OkHttpClient,
     * then DataManager. If a provider throws, the module never runs. A null UpgradeChecker throws
     * NullPointerException.
     */
    public UpgradeChecker provideUpgradeChecker() {
      return dagger.internal.Preconditions.checkNotNull(
          module.providesUpgradeChecker(popApiProvider.get(), clientProvider.get(), dataManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<UpgradeChecker> create(PopCheckerModule module, javax.inject.Provider<PopApi> popApiProvider, 
        javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,   javax.inject.Provider<DataManager> dataManagerProvider) {
      return new ProvideUpgradeCheckerFactory(module, popApiProvider, clientProvider, dataManagerProvider);
    }
  }
