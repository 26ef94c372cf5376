package com.draravik.pop.base.di;

  /**
   * Dagger factory that provides an {@link UpgradeChecker} from {@link PopCheckerModule}.
   */
  public final class ProvideSessionFactory implements dagger.internal.Factory {
    private final PopCheckerModule module;

    private final javax.inject.Provider<PopApi> stateProvider;

    private final javax.inject.Provider<okhttp3.OkHttpClient> clockProvider;
    private final javax.inject.Provider<DataManager> preferencesProvider;
    /**
     * Returns Object because the raw Factory interface is implemented. Typed callers use
     * provideSession or the Factory<UpgradeChecker> returned by create.
     */
    @Override
    public Object get() {
      return provideSession();
    }
    public ProvideSessionFactory(PopCheckerModule module, javax.inject.Provider<PopApi> stateProvider, 
        javax.inject.Provider<okhttp3.OkHttpClient> clockProvider,   javax.inject.Provider<DataManager> preferencesProvider) {
      this.module = module;
      this.stateProvider = stateProvider;
      this.clockProvider = clockProvider;
      this.preferencesProvider = preferencesProvider;
    }

    /**
     * Gets all three providers on each call, in the module's parameter order: PopApi, then OkHttpClient,
     * then DataManager. If a provider throws, the module never runs. A null UpgradeChecker throws
     * NullPointerException.
     */
    public UpgradeChecker provideSession() {
      return dagger.internal.Preconditions.checkNotNull(
          module.providesUpgradeChecker(stateProvider.get(), clockProvider.get(), preferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<UpgradeChecker> create(PopCheckerModule module, javax.inject.Provider<PopApi> stateProvider, 
        javax.inject.Provider<okhttp3.OkHttpClient> clockProvider,   javax.inject.Provider<DataManager> preferencesProvider) {
      return new ProvideSessionFactory(module, stateProvider, clockProvider, preferencesProvider);
    }
  }
