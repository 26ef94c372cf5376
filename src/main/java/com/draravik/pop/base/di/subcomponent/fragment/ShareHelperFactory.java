/*
 * Builds a ShareHelper by giving the module's providesShareHelper the current AppCompatActivity
 * and DataManager. Both providers are stored at construction and resolved only inside
 * provideShareHelper, so each get() calls the module again.
 */
package com.draravik.pop.base.di.subcomponent.fragment;

import android.support.v7.app.AppCompatActivity;

import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.base.di.subcomponent.ShareHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ShareHelperFactory implements Factory<ShareHelper> {
  private final PreviewActivityModule module;

  private final Provider<AppCompatActivity> activityProvider;

  /**
   * Resolved after the activity provider, following the module method's argument order.
   */
  private final Provider<DataManager> dataManagerProvider;

  public ShareHelperFactory(PreviewActivityModule module,
      Provider<AppCompatActivity> activityProvider, Provider<DataManager> dataManagerProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ShareHelper get() {
    return provideShareHelper();
  }

  /**
   * The activity is fetched first, then the DataManager. A null ShareHelper from the module raises
   * a NullPointerException with the message below.
   */
  public ShareHelper provideShareHelper() {
    return Preconditions.checkNotNull(module.providesShareHelper(activityProvider.get(), dataManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShareHelper> create(PreviewActivityModule module,
      Provider<AppCompatActivity> activityProvider, Provider<DataManager> dataManagerProvider) {
    return new ShareHelperFactory(module, activityProvider, dataManagerProvider);
  }
}
