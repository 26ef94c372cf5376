/*
 * Builds a PreviewPresenter by fetching a PreviewView, a DataManager and a ShareHelper from their
 * providers and passing them to the module's providesPresenter. The providers are stored at
 * construction and resolved only inside providePreviewPresenter, so each get() makes a fresh
 * module call.
 */
package com.draravik.pop.base.di.subcomponent.fragment;

import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.base.di.subcomponent.ShareHelper;
import com.draravik.pop.ui.presenter.PreviewPresenter;
import com.draravik.pop.ui.view.PreviewView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreviewPresenterFactory implements Factory<PreviewPresenter> {
  private final PreviewActivityModule module;

  private final Provider<PreviewView> previewViewProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<ShareHelper> shareHelperProvider;

  public PreviewPresenterFactory(PreviewActivityModule module,
      Provider<PreviewView> previewViewProvider, Provider<DataManager> dataManagerProvider,
      Provider<ShareHelper> shareHelperProvider) {
    this.module = module;
    this.previewViewProvider = previewViewProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.shareHelperProvider = shareHelperProvider;
  }

  @Override
  public PreviewPresenter get() {
    return providePreviewPresenter();
  }

  /**
   * Arguments resolve left to right, view then DataManager then ShareHelper, and a throwing
   * provider stops the rest. A null presenter raises a NullPointerException.
   */
  public PreviewPresenter providePreviewPresenter() {
    return Preconditions.checkNotNull(module.providesPresenter(previewViewProvider.get(), dataManagerProvider.get(), shareHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor, with the result typed as Factory.
   */
  public static Factory<PreviewPresenter>       create(PreviewActivityModule module,
      Provider<PreviewView> previewViewProvider, Provider<DataManager> dataManagerProvider,
      Provider<ShareHelper> shareHelperProvider) {
    return new PreviewPresenterFactory(module, previewViewProvider, dataManagerProvider, shareHelperProvider);
  }
}
