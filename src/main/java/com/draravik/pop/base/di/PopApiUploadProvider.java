/*
 * Dagger factory that builds PopApiUpload each time get() is called. It asks its providers for
 * Gson and an OkHttpClient and passes both to NetworkModule.providePopApiUpload.
 */
package com.draravik.pop.base.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds PopApiUpload from Gson and an OkHttpClient. In AppComponent that OkHttpClient comes from
 * AltApiServiceProvider, while PopApi receives the other one.
 */
public final class PopApiUploadProvider implements Factory<PopApiUpload> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<okhttp3.OkHttpClient> apiServiceProvider;

  public PopApiUploadProvider(NetworkModule module, Provider<Gson> gsonProvider, Provider<okhttp3.OkHttpClient> apiServiceProvider) {

    this.module = module;
    this.gsonProvider = gsonProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PopApiUpload get() {
    // Gson is fetched before the client, in providePopApiUpload's parameter order, and both
    // providers are asked again on each get.
    PopApiUpload provided = module.providePopApiUpload(gsonProvider.get(), apiServiceProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Builds the same object as the constructor, typed as Factory<PopApiUpload>.
   */
  public static Factory<PopApiUpload> create(NetworkModule module, Provider<Gson> gsonProvider, Provider<okhttp3.OkHttpClient> apiServiceProvider) {
    return new PopApiUploadProvider(module, gsonProvider, apiServiceProvider);
  }
}
