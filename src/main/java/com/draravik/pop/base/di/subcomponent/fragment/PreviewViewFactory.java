/*
 * Supplies PreviewView from PreviewActivityModule's no-argument providesPreviewView on every
 * get().
 */
package com.draravik.pop.base.di.subcomponent.fragment;

import com.draravik.pop.ui.view.PreviewView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreviewViewFactory implements Factory<PreviewView> {
  private final PreviewActivityModule module;

  public PreviewViewFactory(PreviewActivityModule module) {
    this.module = module;
  }

  @Override
  public PreviewView get() {
    return providePreviewView();
  }

  /**
   * A null from the module turns into a NullPointerException with the message below.
   */
  public PreviewView providePreviewView() {
    return Preconditions.checkNotNull(module.providesPreviewView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreviewView> create(PreviewActivityModule module) {
    return new PreviewViewFactory(module);
  }
}
