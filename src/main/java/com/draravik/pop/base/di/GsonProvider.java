/*
 * Exposes NetworkModule.provideGson as a Factory with no inputs; get() calls the module each time
 * and rejects a null Gson with NullPointerException.
 */
package com.draravik.pop.base.di;

import com.google.gson.Gson;

import dagger.internal.Factory;

public final class GsonProvider implements Factory<Gson> {
  private final NetworkModule module;

  public GsonProvider(NetworkModule module) {

    this.module = module;
  }

  @Override
  public Gson get() {
    Gson provided = module.provideGson();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Gson> create(NetworkModule module) {
    return new GsonProvider(module);
  }
}
