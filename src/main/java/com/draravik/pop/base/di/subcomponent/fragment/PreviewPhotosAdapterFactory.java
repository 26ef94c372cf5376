/*
 * The module and the options provider are fixed at construction. get() routes through
 * providePreviewPhotosAdapter, which passes the options to the module's providesAdapter and checks
 * the result.
 */
package com.draravik.pop.base.di.subcomponent.fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draravik.pop.ui.uicomponent.adapter.PreviewPhotosAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies PreviewPhotosAdapter built from the value of displayImageOptionsProvider. That value is
 * resolved anew on every get().
 */
public final class PreviewPhotosAdapterFactory implements Factory<PreviewPhotosAdapter> {
  private final PreviewActivityModule module;

  /**
   * This provider is queried on each call, so it alone decides whether successive adapters share
   * one DisplayImageOptions instance.
   */
  private final Provider<DisplayImageOptions> displayImageOptionsProvider;

  public PreviewPhotosAdapterFactory(PreviewActivityModule module,
      Provider<DisplayImageOptions> displayImageOptionsProvider) {
    this.module = module;
    this.displayImageOptionsProvider = displayImageOptionsProvider;
  }

  @Override
  public PreviewPhotosAdapter get() {
    return providePreviewPhotosAdapter();
  }

  /**
   * The options are fetched before providesAdapter runs. A null adapter from the module raises a
   * NullPointerException with the message below.
   */
  public PreviewPhotosAdapter providePreviewPhotosAdapter() {
    return Preconditions.checkNotNull(module.providesAdapter(displayImageOptionsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreviewPhotosAdapter> create(PreviewActivityModule module,
      Provider<DisplayImageOptions> displayImageOptionsProvider) {
    return new PreviewPhotosAdapterFactory(module, displayImageOptionsProvider);
  }
}
