/*
 * Supplies PreviewLayout from PreviewActivityModule's no-argument providesPreviewLayout, which
 * runs again on each get().
 */
package com.draravik.pop.base.di.subcomponent.fragment;

import com.draravik.pop.ui.pages.preview.PreviewLayout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreviewFactory implements Factory<PreviewLayout> {
  private final PreviewActivityModule module;

  public PreviewFactory(PreviewActivityModule module) {
    this.module = module;
  }

  @Override
  public PreviewLayout get() {
    return providePreview();
  }

  /**
   * A null from the module becomes a NullPointerException with the message below.
   */
  public PreviewLayout providePreview() {
    return Preconditions.checkNotNull(module.providesPreviewLayout(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreviewLayout> create(PreviewActivityModule module) {
    return new PreviewFactory(module);
  }
}
