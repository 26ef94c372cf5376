/*
 * Writes the three injected fields of a PaperDetailActivity from Dagger providers. create wraps
 * the providers, and each injectMembers call takes one value from each in the order ui, presenter,
 * adapter. It assigns each value through a static method, and the component can also call those
 * methods on its own. The fields are assigned directly. Java can do this because the backing field
 * of a Kotlin lateinit property has the same visibility as the property.
 */
package com.draravik.pop.ui.paperDetail;

import com.draravik.pop.ui.presenter.PaperDetailPresenter;
import com.draravik.pop.ui.uicomponent.adapter.PaperDetailAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes PaperDetailActivity's injected fields: ui, presenter, adapter.
 */
public final class PaperDetailActivity_MembersInjector implements MembersInjector<PaperDetailActivity> {
  private final Provider<PaperDetailLayout> layoutProvider;
  private final Provider<PaperDetailPresenter> presenterProvider;
  private final Provider<PaperDetailAdapter> adapterProvider;

  public PaperDetailActivity_MembersInjector(Provider<PaperDetailLayout> layoutProvider,
      Provider<PaperDetailPresenter> presenterProvider,
      Provider<PaperDetailAdapter> adapterProvider) {
    this.layoutProvider = layoutProvider;
    this.presenterProvider = presenterProvider;
    this.adapterProvider = adapterProvider;
  }

  /**
   * Each injector made here keeps the providers, not values, so every injection draws new get()
   * results.
   */
  public static MembersInjector<PaperDetailActivity> create(Provider<PaperDetailLayout> layoutProvider,
      Provider<PaperDetailPresenter> presenterProvider,
      Provider<PaperDetailAdapter> adapterProvider) {
    return new PaperDetailActivity_MembersInjector(layoutProvider, presenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(PaperDetailActivity instance) {
    // A provider that throws leaves the fields after it in this order unassigned.
    injectLayout(instance, layoutProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  public static void injectLayout(PaperDetailActivity instance, PaperDetailLayout ui) {
    // Assigning the field directly skips any Kotlin setter; after this the lateinit ui reads as
    // initialised.
    instance.ui = ui;
  }

  public static void injectPresenter(PaperDetailActivity instance, PaperDetailPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectAdapter(PaperDetailActivity instance, PaperDetailAdapter adapter) {
    instance.adapter = adapter;
  }
}
