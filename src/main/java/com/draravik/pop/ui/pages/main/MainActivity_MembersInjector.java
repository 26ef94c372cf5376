/*
 * Dagger fills MainActivity's two @Inject fields through this MembersInjector. injectMembers takes
 * the page first and then the presenter, and hands each to a static method that writes the field.
 * Those static methods can also be called alone with an object the caller already has. The writes
 * go straight to the fields, so both must stay visible to this package.
 */
package com.draravik.pop.ui.pages.main;

import com.draravik.pop.ui.presenter.CameraPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets MainActivity's injected fields: the page (the base class's ui) and the presenter.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPage> pageProvider;
  private final Provider<CameraPresenter> presenterProvider;

  public MainActivity_MembersInjector(Provider<MainPage> pageProvider,
      Provider<CameraPresenter> presenterProvider) {
    this.pageProvider = pageProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<MainPage> pageProvider,
      Provider<CameraPresenter> presenterProvider) {
    return new MainActivity_MembersInjector(pageProvider, presenterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectPage(instance, pageProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPage(MainActivity instance, MainPage page) {
    instance.ui = page;
  }

  public static void injectPresenter(MainActivity instance, CameraPresenter presenter) {
    instance.presenter = presenter;
  }
}
