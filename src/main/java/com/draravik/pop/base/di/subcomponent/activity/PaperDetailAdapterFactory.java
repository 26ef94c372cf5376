/*
 * Builds a PaperDetailAdapter by handing the current AppCompatActivity to the module's
 * providesPaperDetailAdapter. create and the constructor only store the module and the provider.
 * Every get() runs the module method again, so this class caches nothing.
 */
package com.draravik.pop.base.di.subcomponent.activity;

import android.support.v7.app.AppCompatActivity;

import com.draravik.pop.ui.uicomponent.adapter.PaperDetailAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PaperDetailAdapterFactory implements Factory<PaperDetailAdapter> {
  private final PaperDetailActivityModule module;

  /**
   * Resolved only when an adapter is requested, not at construction, so the activity is looked up
   * at that later point.
   */
  private final Provider<AppCompatActivity> activityProvider;

  public PaperDetailAdapterFactory(
      PaperDetailActivityModule module,
      Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public PaperDetailAdapter get() {
    return providePaperDetailAdapter();
  }

  /**
   * The activity is fetched before the module runs. If the module returns null, a
   * NullPointerException carrying the message below is thrown.
   */
  public PaperDetailAdapter providePaperDetailAdapter() {
    return Preconditions.checkNotNull(module.providesPaperDetailAdapter(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PaperDetailAdapter> create(PaperDetailActivityModule module,
      Provider<AppCompatActivity> activityProvider) {
    return new PaperDetailAdapterFactory(module, activityProvider);
  }
}
