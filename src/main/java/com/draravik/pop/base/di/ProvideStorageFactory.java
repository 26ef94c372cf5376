/*
 * Builds the PopDBHelper for Dagger by fetching the PopApp from appProvider and handing it to the
 * module's providesDataBaseHelper.
 */
package com.draravik.pop.base.di;

import com.draravik.pop.PopApp;

  /**
   * Dagger factory that provides a {@link PopDBHelper} from {@link PopDataModule}.
   */
  public final class ProvideStorageFactory implements dagger.internal.Factory {
    private final PopDataModule module;
    private final javax.inject.Provider<PopApp> appProvider;
    @Override
    public Object get() {
      return provideStorage();
    }
    public ProvideStorageFactory(PopDataModule module, javax.inject.Provider<PopApp> appProvider) {
      this.module = module;
      this.appProvider = appProvider;
    }

    /**
     * The PopApp is fetched on every call, so each helper built here gets whatever appProvider
     * yields at that moment. A null helper throws NullPointerException.
     */
    public PopDBHelper provideStorage() {
      return dagger.internal.Preconditions.checkNotNull(
          module.providesDataBaseHelper(appProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<PopDBHelper> create(PopDataModule module, javax.inject.Provider<PopApp> appProvider) {
      return new ProvideStorageFactory(module, appProvider);
    }
  }
