/*
 * Wraps NetworkModule.provideApiService as a Factory of OkHttpClient, resolving the cache and
 * device UUID providers on every get() and passing both to the module. Without an outer cache,
 * every get() asks the module for a new client.
 */
package com.draravik.pop.base.di;

import com.draravik.pop.util.DeviceUuidFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApiServiceProvider implements Factory<okhttp3.OkHttpClient> {
  private final NetworkModule module;

  private final Provider<okhttp3.Cache> cacheProvider;

  private final Provider<DeviceUuidFactory> deviceUuidProvider;

  public ApiServiceProvider(NetworkModule module, Provider<okhttp3.Cache> cacheProvider, Provider<DeviceUuidFactory> deviceUuidProvider) {

    this.module = module;
    this.cacheProvider = cacheProvider;
    this.deviceUuidProvider = deviceUuidProvider;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    okhttp3.OkHttpClient provided = module.provideApiService(cacheProvider.get(), deviceUuidProvider.get());
    // Throws NullPointerException if the module returns null, so consumers never receive a null
    // client.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<okhttp3.OkHttpClient> create(NetworkModule module, Provider<okhttp3.Cache> cacheProvider, Provider<DeviceUuidFactory> deviceUuidProvider) {
    return new ApiServiceProvider(module, cacheProvider, deviceUuidProvider);
  }
}
