/*
 * Supplies ShowCaseView from ShowCaseActivityModule's no-argument providesShowCaseView, calling it
 * again on each get().
 */
package com.draravik.pop.base.di.subcomponent.dialog;

import com.draravik.pop.ui.view.ShowCaseView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShowCaseViewFactory implements Factory<ShowCaseView> {
  private final ShowCaseActivityModule module;

  public ShowCaseViewFactory(ShowCaseActivityModule module) {
    this.module = module;
  }

  @Override
  public ShowCaseView get() {
    return provideShowCaseView();
  }

  /**
   * A null from the module becomes a NullPointerException carrying the message below.
   */
  public ShowCaseView provideShowCaseView() {
    return Preconditions.checkNotNull(module.providesShowCaseView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShowCaseView> create(ShowCaseActivityModule module) {
    return new ShowCaseViewFactory(module);
  }
}
