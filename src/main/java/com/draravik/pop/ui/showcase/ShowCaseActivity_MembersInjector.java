/*
 * Fills four ShowCaseActivity fields from providers. The constructor, or create, stores one
 * provider per field. injectMembers then asks each provider for an instance and assigns it through
 * the matching static inject method, in the declared order. The static methods also work alone to
 * set one field on an instance.
 */
package com.draravik.pop.ui.showcase;

import com.draravik.pop.ui.presenter.ShowCasePresenter;
import com.draravik.pop.ui.uicomponent.adapter.MyPhotoPapersRecyclerViewAdapter;
import com.draravik.pop.ui.uicomponent.adapter.ShowCaseAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes ShowCaseActivity's injected fields: ui, mPresenter, showCaseAdapter, myPhotoPapersAdapter.
 */
public final class ShowCaseActivity_MembersInjector implements MembersInjector<ShowCaseActivity> {
  /**
   * Providers are held rather than instances; get() is called again on every injectMembers.
   */
  private final Provider<ShowCaseLayout> layoutProvider;
  private final Provider<ShowCasePresenter> presenterProvider;
  private final Provider<ShowCaseAdapter> showCaseAdapterProvider;
  private final Provider<MyPhotoPapersRecyclerViewAdapter> myPhotoPapersAdapterProvider;

  public ShowCaseActivity_MembersInjector(Provider<ShowCaseLayout> layoutProvider,
      Provider<ShowCasePresenter> presenterProvider,
      Provider<ShowCaseAdapter> showCaseAdapterProvider,
      Provider<MyPhotoPapersRecyclerViewAdapter> myPhotoPapersAdapterProvider) {
    this.layoutProvider = layoutProvider;
    this.presenterProvider = presenterProvider;
    this.showCaseAdapterProvider = showCaseAdapterProvider;
    this.myPhotoPapersAdapterProvider = myPhotoPapersAdapterProvider;
  }

  public static MembersInjector<ShowCaseActivity> create(Provider<ShowCaseLayout> layoutProvider,
      Provider<ShowCasePresenter> presenterProvider,
      Provider<ShowCaseAdapter> showCaseAdapterProvider,
      Provider<MyPhotoPapersRecyclerViewAdapter> myPhotoPapersAdapterProvider) {
    // Only wraps the constructor.
    return new ShowCaseActivity_MembersInjector(layoutProvider, presenterProvider, showCaseAdapterProvider, myPhotoPapersAdapterProvider);
  }

  @Override
  public void injectMembers(ShowCaseActivity instance) {
    // Whether each call yields a new or a shared instance is up to each provider.
    injectLayout(instance, layoutProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectShowCaseAdapter(instance, showCaseAdapterProvider.get());
    injectMyPhotoPapersAdapter(instance, myPhotoPapersAdapterProvider.get());
  }

  /**
   * Writes the field directly, so these fields must not be private to ShowCaseActivity.
   */
  public static void injectLayout(ShowCaseActivity instance, ShowCaseLayout ui) {
    instance.ui = ui;
  }

  public static void injectPresenter(ShowCaseActivity instance, ShowCasePresenter presenter) {
    instance.mPresenter = presenter;
  }

  public static void injectShowCaseAdapter(ShowCaseActivity instance, ShowCaseAdapter adapter) {
    instance.showCaseAdapter = adapter;
  }

  public static void injectMyPhotoPapersAdapter(ShowCaseActivity instance,
      MyPhotoPapersRecyclerViewAdapter adapter) {
    instance.myPhotoPapersAdapter = adapter;
  }
}
