/*
 * Produces SharedPreferences from PopDataModule.providesSharedPreference, passing the app taken
 * from its provider on each get(). AppComponent caches the result and feeds it into the data
 * manager.
 */
package com.draravik.pop.base.di;

import android.content.SharedPreferences;

import com.draravik.pop.PopApp;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final PopDataModule module;

  private final Provider<PopApp> appProvider;

  public SharedPreferencesFactory(PopDataModule module, Provider<PopApp> appProvider) {

    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public SharedPreferences get() {
    SharedPreferences provided = module.providesSharedPreference(appProvider.get());
    // A null from the module throws NullPointerException, so the data manager never receives null
    // preferences.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SharedPreferences> create(PopDataModule module, Provider<PopApp> appProvider) {
    return new SharedPreferencesFactory(module, appProvider);
  }
}
