/*
 * Connects ShowCaseActivityModule's adapter binding to callers of get(). get() goes through
 * provideShowCaseAdapter, which calls the module with the resolved activity and rejects a null
 * result.
 */
package com.draravik.pop.base.di.subcomponent.dialog;

import android.support.v7.app.AppCompatActivity;

import com.draravik.pop.ui.uicomponent.adapter.ShowCaseAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ShowCaseAdapter through providesShowCaseRecyclerViewAdapter. The AppCompatActivity
 * is fetched again on every get().
 */
public final class ShowCaseAdapterFactory implements Factory<ShowCaseAdapter> {
  /**
   * Held for the factory's lifetime, so every adapter this factory yields comes from this one
   * module instance.
   */
  private final ShowCaseActivityModule module;

  private final Provider<AppCompatActivity> activityProvider;

  public ShowCaseAdapterFactory(ShowCaseActivityModule module,
      Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ShowCaseAdapter get() {
    return provideShowCaseAdapter();
  }

  /**
   * If the module returns null, a NullPointerException with the message below is thrown instead of
   * handing out a null adapter.
   */
  public ShowCaseAdapter provideShowCaseAdapter() {
    return Preconditions.checkNotNull(module.providesShowCaseRecyclerViewAdapter(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShowCaseAdapter> create(ShowCaseActivityModule module,
      Provider<AppCompatActivity> activityProvider) {
    return new ShowCaseAdapterFactory(module, activityProvider);
  }
}
