package com.draravik.pop.base.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Combines Gson with an OkHttpClient into PopApi. Any Provider<OkHttpClient> fits this constructor, so which service
 * it gets is decided only by the wiring in AppComponent.
 */
public final class PopApiProvider implements Factory<PopApi> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<okhttp3.OkHttpClient> apiServiceProvider;

  public PopApiProvider(NetworkModule module, Provider<Gson> gsonProvider, Provider<okhttp3.OkHttpClient> apiServiceProvider) {

    this.module = module;
    this.gsonProvider = gsonProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PopApi get() {
    PopApi provided = module.providePopApi(gsonProvider.get(), apiServiceProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PopApi> create(NetworkModule module, Provider<Gson> gsonProvider, Provider<okhttp3.OkHttpClient> apiServiceProvider) {
    return new PopApiProvider(module, gsonProvider, apiServiceProvider);
  }
}
