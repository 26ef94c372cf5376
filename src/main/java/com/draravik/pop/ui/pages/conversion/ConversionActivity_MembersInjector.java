/*
 * Dagger uses this MembersInjector to fill a ConversionActivity that already exists. create keeps
 * the layout and presenter providers. injectMembers takes one object from each, the layout first,
 * and hands it to a static method that writes the field directly. Those static methods can also be
 * called alone with an object the caller already has.
 */
package com.draravik.pop.ui.pages.conversion;

import com.draravik.pop.ui.presenter.ConversionPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets ConversionActivity's injected fields: the layout (the base class's ui) and the presenter.
 */
public final class ConversionActivity_MembersInjector implements MembersInjector<ConversionActivity> {
  private final Provider<ConversionLayout> layoutProvider;
  private final Provider<ConversionPresenter> presenterProvider;

  public ConversionActivity_MembersInjector(Provider<ConversionLayout> layoutProvider,
      Provider<ConversionPresenter> presenterProvider) {
    this.layoutProvider = layoutProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ConversionActivity> create(Provider<ConversionLayout> layoutProvider,
      Provider<ConversionPresenter> presenterProvider) {
    return new ConversionActivity_MembersInjector(layoutProvider, presenterProvider);
  }

  @Override
  public void injectMembers(ConversionActivity instance) {
    // What each get returns, new or shared, is up to its provider. The layout is asked for before
    // the presenter.
    injectLayout(instance, layoutProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectLayout(ConversionActivity instance, ConversionLayout layout) {
    // This is a plain field write, so ui must stay visible to this package and no setter runs.
    instance.ui = layout;
  }

  public static void injectPresenter(ConversionActivity instance, ConversionPresenter presenter) {
    instance.presenter = presenter;
  }
}
