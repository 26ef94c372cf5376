/*
 * Takes the app from its provider on each get() and asks NetworkModule.provideDeviceUuidFactory
 * for a DeviceUuidFactory. AppComponent caches that result and shares it between both OkHttpClient
 * factories.
 */
package com.draravik.pop.base.di;

import com.draravik.pop.PopApp;
import com.draravik.pop.util.DeviceUuidFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceUuidFactoryProvider implements Factory<DeviceUuidFactory> {
  private final NetworkModule module;

  private final Provider<PopApp> appProvider;

  public DeviceUuidFactoryProvider(NetworkModule module, Provider<PopApp> appProvider) {

    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public DeviceUuidFactory get() {
    DeviceUuidFactory provided = module.provideDeviceUuidFactory(appProvider.get());
    // A null result throws NullPointerException instead of reaching the client factories.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DeviceUuidFactory> create(NetworkModule module, Provider<PopApp> appProvider) {
    return new DeviceUuidFactoryProvider(module, appProvider);
  }
}
