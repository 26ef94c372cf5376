/*
 * The module is the only state here. get() forwards to provideShowcase, which guards the module's
 * result against null.
 */
package com.draravik.pop.base.di.subcomponent.dialog;

import com.draravik.pop.ui.showcase.ShowCaseLayout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ShowCaseLayout through the module's providesShowCaseLayout on each get(). No inputs are
 * needed.
 */
public final class ShowcaseFactory implements Factory<ShowCaseLayout> {
  private final ShowCaseActivityModule module;

  public ShowcaseFactory(ShowCaseActivityModule module) {
    this.module = module;
  }

  @Override
  public ShowCaseLayout get() {
    return provideShowcase();
  }

  /**
   * Because the binding is not marked nullable, a null ShowCaseLayout from the module raises a
   * NullPointerException with the message below.
   */
  public ShowCaseLayout provideShowcase() {
    return Preconditions.checkNotNull(module.providesShowCaseLayout(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShowCaseLayout> create(ShowCaseActivityModule module) {
    return new ShowcaseFactory(module);
  }
}
