/*
 * Supplies PaperDetailView through the module's no-argument providesPaperDetailView, calling it on
 * every get() without caching.
 */
package com.draravik.pop.base.di.subcomponent.activity;

import com.draravik.pop.ui.view.PaperDetailView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaperDetailViewFactory implements Factory<PaperDetailView> {
  private final PaperDetailActivityModule module;

  public PaperDetailViewFactory(PaperDetailActivityModule module) {
    this.module = module;
  }

  @Override
  public PaperDetailView get() {
    return providePaperDetailView();
  }

  /**
   * A null from the module raises a NullPointerException with the message below, so null never
   * reaches the injection site.
   */
  public PaperDetailView providePaperDetailView() {
    return Preconditions.checkNotNull(module.providesPaperDetailView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PaperDetailView> create(PaperDetailActivityModule module) {
    return new PaperDetailViewFactory(module);
  }
}
