/*
 * get() delegates to provideMyPhotoPapersAdapter, which resolves the activity, calls the module
 * and checks the result. create and the constructor only store the module and the activity
 * provider.
 */
package com.draravik.pop.base.di.subcomponent.dialog;

import android.support.v7.app.AppCompatActivity;

import com.draravik.pop.ui.uicomponent.adapter.MyPhotoPapersRecyclerViewAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies MyPhotoPapersRecyclerViewAdapter by passing the AppCompatActivity to
 * providesMyPhotoPapersRecyclerViewAdapter on every get(). The result is not cached.
 */
public final class MyPhotoPapersAdapterFactory implements Factory<MyPhotoPapersRecyclerViewAdapter> {
  private final ShowCaseActivityModule module;

  /**
   * Queried only inside provideMyPhotoPapersAdapter, so this provider alone decides whether the
   * same activity instance comes back on each call.
   */
  private final Provider<AppCompatActivity> activityProvider;

  public MyPhotoPapersAdapterFactory(ShowCaseActivityModule module,
      Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public MyPhotoPapersRecyclerViewAdapter get() {
    return provideMyPhotoPapersAdapter();
  }

  /**
   * The activity provider is resolved before the module is called. A null adapter from the module
   * raises a NullPointerException with the message below.
   */
  public MyPhotoPapersRecyclerViewAdapter provideMyPhotoPapersAdapter() {
    return Preconditions.checkNotNull(module.providesMyPhotoPapersRecyclerViewAdapter(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MyPhotoPapersRecyclerViewAdapter> create(ShowCaseActivityModule module,
      Provider<AppCompatActivity> activityProvider) {
    return new MyPhotoPapersAdapterFactory(module, activityProvider);
  }
}
