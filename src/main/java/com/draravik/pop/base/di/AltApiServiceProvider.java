/*
 * Adapts NetworkModule.provideAltApiService to a Dagger Factory. Each get() pulls a Cache and a
 * DeviceUuidFactory from the injected providers, hands both to the module and returns the client.
 * The factory keeps no instance, so only a caller's DoubleCheck wrapper makes one client shared.
 */
package com.draravik.pop.base.di;

import com.draravik.pop.util.DeviceUuidFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Takes the same inputs as ApiServiceProvider but calls provideAltApiService. In AppComponent its
 * result feeds only PopApiUpload, through PopApiUploadProvider.
 */
public final class AltApiServiceProvider implements Factory<okhttp3.OkHttpClient> {
  private final NetworkModule module;

  private final Provider<okhttp3.Cache> cacheProvider;

  private final Provider<DeviceUuidFactory> deviceUuidProvider;

  public AltApiServiceProvider(NetworkModule module, Provider<okhttp3.Cache> cacheProvider, Provider<DeviceUuidFactory> deviceUuidProvider) {

    this.module = module;
    this.cacheProvider = cacheProvider;
    this.deviceUuidProvider = deviceUuidProvider;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    // Java evaluates the arguments left to right, so the cache provider is asked before the device
    // UUID provider.
    okhttp3.OkHttpClient provided = module.provideAltApiService(cacheProvider.get(), deviceUuidProvider.get());
    // A null client becomes a NullPointerException here instead of an injected null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<okhttp3.OkHttpClient> create(NetworkModule module, Provider<okhttp3.Cache> cacheProvider, Provider<DeviceUuidFactory> deviceUuidProvider) {
    return new AltApiServiceProvider(module, cacheProvider, deviceUuidProvider);
  }
}
