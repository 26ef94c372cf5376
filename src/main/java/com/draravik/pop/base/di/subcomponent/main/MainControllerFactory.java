/*
 * Builds the CameraPresenter for Dagger from five dependencies, each held as a provider and
 * fetched only when a presenter is built. The constructor and create take them in the same order
 * as providesMainPresenter's parameters, and get() simply forwards to the typed method. Nothing is
 * cached here, so each get() builds through the module again.
 */
package com.draravik.pop.base.di.subcomponent.main;

import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.base.di.PhotoFrameChecker;
import com.draravik.pop.base.di.PopApi;
import com.draravik.pop.base.di.UpgradeChecker;
import com.draravik.pop.ui.presenter.CameraPresenter;
import com.draravik.pop.ui.view.MainView;

  /**
   * Dagger factory that provides the {@link CameraPresenter} from {@link MainActivityModule}.
   */
  public final class MainControllerFactory implements dagger.internal.Factory {
    private final MainActivityModule component;

    /**
     * Holds the MainView provider. The four fields below hold the DataManager, PopApi,
     * UpgradeChecker and PhotoFrameChecker providers, in the order they are passed to the module.
     */
    private final javax.inject.Provider<MainView> dataSourceProvider;
    private final javax.inject.Provider<DataManager> preferencesProvider;
    private final javax.inject.Provider<PopApi> configProvider;
    private final javax.inject.Provider<UpgradeChecker> sessionProvider;
    private final javax.inject.Provider<PhotoFrameChecker> storageProvider;
    @Override
    public Object get() {
      return provideMainController();
    }
    public MainControllerFactory(MainActivityModule component, javax.inject.Provider<MainView> dataSourceProvider, 
        javax.inject.Provider<DataManager> preferencesProvider, 
        javax.inject.Provider<PopApi> configProvider,   javax.inject.Provider<UpgradeChecker> sessionProvider, 
        javax.inject.Provider<PhotoFrameChecker> storageProvider) {
      this.component = component;
      this.dataSourceProvider = dataSourceProvider;
      this.preferencesProvider = preferencesProvider;
      this.configProvider = configProvider;
      this.sessionProvider = sessionProvider;
      this.storageProvider = storageProvider;
    }

    /**
     * Gets five providers in the module's parameter order: MainView, DataManager, PopApi,
     * UpgradeChecker, PhotoFrameChecker. Each is fetched on every call, so a provider that builds
     * on demand does that work once per presenter built here. A null CameraPresenter throws
     * NullPointerException.
     */
    public CameraPresenter provideMainController() {
      // Arguments are evaluated left to right, so if one provider throws, the later providers are
      // not asked and the module never runs.
      return dagger.internal.Preconditions.checkNotNull(
          component.providesMainPresenter(dataSourceProvider.get(), preferencesProvider.get(), configProvider.get(), sessionProvider.get(), storageProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only wraps the constructor. Because every provider has a distinct type parameter, passing
     * the arguments in the wrong order fails to compile.
     */
    public static dagger.internal.Factory<CameraPresenter> create(MainActivityModule component, javax.inject.Provider<MainView> dataSourceProvider, 
        javax.inject.Provider<DataManager> preferencesProvider, javax.inject.Provider<PopApi> configProvider,     javax.inject.Provider<UpgradeChecker> sessionProvider,   javax.inject.Provider<PhotoFrameChecker> storageProvider) {
      return new MainControllerFactory(component, dataSourceProvider, preferencesProvider, configProvider, sessionProvider, storageProvider);
    }
  }
