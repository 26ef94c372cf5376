/*
 * Fills the three injected properties of a PreviewActivity from Dagger providers. The component
 * gets an injector through create; injectMembers then asks each provider for one value, in the
 * order layout, adapter, presenter, and passes it to the matching static method, which writes it
 * through the activity's property setter. Each injectMembers call makes fresh get() calls, so
 * whether instances are shared depends on the providers' scopes.
 */
package com.draravik.pop.ui.pages.preview;

import com.draravik.pop.ui.presenter.PreviewPresenter;
import com.draravik.pop.ui.uicomponent.adapter.PreviewPhotosAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the layout, the photo pager adapter and the presenter of a PreviewActivity.
 */
public final class PreviewActivity_MembersInjector implements MembersInjector<PreviewActivity> {
  private final Provider<PreviewLayout> layoutProvider;
  private final Provider<PreviewPhotosAdapter> adapterProvider;
  private final Provider<PreviewPresenter> presenterProvider;

  public PreviewActivity_MembersInjector(Provider<PreviewLayout> layoutProvider,
      Provider<PreviewPhotosAdapter> adapterProvider, Provider<PreviewPresenter> presenterProvider) {
    this.layoutProvider = layoutProvider;
    this.adapterProvider = adapterProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Keeps the providers so that each later injectMembers call can draw its own values from them.
   */
  public static MembersInjector<PreviewActivity> create(Provider<PreviewLayout> layoutProvider,
      Provider<PreviewPhotosAdapter> adapterProvider, Provider<PreviewPresenter> presenterProvider) {
    return new PreviewActivity_MembersInjector(layoutProvider, adapterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(PreviewActivity instance) {
    // If a provider's get() throws, the properties after it in this order stay unset.
    injectLayout(instance, layoutProvider.get());
    injectAdapter(instance, adapterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectLayout(PreviewActivity instance, PreviewLayout layout) {
    // setUi is the setter of the Kotlin lateinit property ui, which reads as uninitialised until
    // this runs.
    instance.setUi(layout);
  }

  public static void injectAdapter(PreviewActivity instance, PreviewPhotosAdapter adapter) {
    // Only the first adapter comes from here, because PreviewActivity.delete replaces it with a
    // new instance.
    instance.setAdapter(adapter);
  }

  public static void injectPresenter(PreviewActivity instance, PreviewPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
