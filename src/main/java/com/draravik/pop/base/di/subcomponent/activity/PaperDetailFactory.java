/*
 * Supplies PaperDetailLayout from the module's no-argument providesPaperDetailLayout, calling it
 * again on each get() without caching.
 */
package com.draravik.pop.base.di.subcomponent.activity;

import com.draravik.pop.ui.paperDetail.PaperDetailLayout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaperDetailFactory implements Factory<PaperDetailLayout> {
  private final PaperDetailActivityModule module;

  public PaperDetailFactory(PaperDetailActivityModule module) {
    this.module = module;
  }

  @Override
  public PaperDetailLayout get() {
    return providePaperDetail();
  }

  /**
   * Because the binding is not marked nullable, a null from the module ends in a
   * NullPointerException with the message below.
   */
  public PaperDetailLayout providePaperDetail() {
    return Preconditions.checkNotNull(module.providesPaperDetailLayout(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PaperDetailLayout> create(PaperDetailActivityModule module) {
    return new PaperDetailFactory(module);
  }
}
