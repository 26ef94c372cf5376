/*
 * Builds a DataManager for Dagger by asking two providers for the SharedPreferences and the
 * PopDBHelper, then passing both to the module's providesDataManager. The module and both
 * providers are fixed at construction. Nothing is cached, so each get() call runs the module again
 * and receives whatever the providers yield at that moment.
 */
package com.draravik.pop.base.di;

import android.content.SharedPreferences;

  /**
   * Dagger factory that provides a {@link DataManager} from {@link PopDataModule}.
   */
  public final class ProvideDataManagerFactory implements dagger.internal.Factory {
    private final PopDataModule module;
    private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;
    private final javax.inject.Provider<PopDBHelper> storageProvider;
    @Override
    public Object get() {
      return provideDataManager();
    }
    public ProvideDataManagerFactory(PopDataModule module, javax.inject.Provider<SharedPreferences> sharedPreferencesProvider, javax.inject.Provider<PopDBHelper> storageProvider) {
      this.module = module;
      this.sharedPreferencesProvider = sharedPreferencesProvider;
      this.storageProvider = storageProvider;
    }

    /**
     * SharedPreferences is fetched before the PopDBHelper, matching the module's parameter order.
     * A null result throws NullPointerException with the message shown.
     */
    public DataManager provideDataManager() {
      return dagger.internal.Preconditions.checkNotNull(
          module.providesDataManager(sharedPreferencesProvider.get(), storageProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<DataManager> create(PopDataModule module, javax.inject.Provider<SharedPreferences> sharedPreferencesProvider, javax.inject.Provider<PopDBHelper> storageProvider) {
      return new ProvideDataManagerFactory(module, sharedPreferencesProvider, storageProvider);
    }
  }
