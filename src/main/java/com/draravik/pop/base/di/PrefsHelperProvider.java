package com.draravik.pop.base.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds PopApiUpload from Gson and a c.x. In AppComponent that c.x comes from
 * AltApiServiceProvider, while PopApi receives the other one.
 */
public final class PrefsHelperProvider implements Factory<PopApiUpload> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<c.x> apiServiceProvider;

  public PrefsHelperProvider(NetworkModule module, Provider<Gson> gsonProvider, Provider<c.x> apiServiceProvider) {

    this.module = module;
    this.gsonProvider = gsonProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PopApiUpload get() {
    PopApiUpload provided = module.providePrefsHelper(gsonProvider.get(), apiServiceProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PopApiUpload> create(NetworkModule module, Provider<Gson> gsonProvider, Provider<c.x> apiServiceProvider) {
    return new PrefsHelperProvider(module, gsonProvider, apiServiceProvider);
  }
}
