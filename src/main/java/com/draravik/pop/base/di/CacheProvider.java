package com.draravik.pop.base.di;

import com.draravik.pop.PopApp;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Resolves the app through its provider on every get() and asks NetworkModule.provideCache for a
 * Cache. A null result throws instead of being injected.
 */
public final class CacheProvider implements Factory<okhttp3.Cache> {
  private final NetworkModule module;

  private final Provider<PopApp> appProvider;

  public CacheProvider(NetworkModule module, Provider<PopApp> appProvider) {

    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public okhttp3.Cache get() {
    okhttp3.Cache provided = module.provideCache(appProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<okhttp3.Cache> create(NetworkModule module, Provider<PopApp> appProvider) {
    return new CacheProvider(module, appProvider);
  }
}
