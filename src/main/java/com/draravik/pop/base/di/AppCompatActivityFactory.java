/*
 * Turns ActivityModule.provideAppCompatActivity into a Factory. Every screen subcomponent in
 * AppComponent builds one from its own module and caches it with DoubleCheck.
 */
package com.draravik.pop.base.di;

import android.support.v7.app.AppCompatActivity;

import dagger.internal.Factory;

public final class AppCompatActivityFactory implements Factory<AppCompatActivity> {
  private final ActivityModule module;

  public AppCompatActivityFactory(ActivityModule module) {

    this.module = module;
  }

  @Override
  public AppCompatActivity get() {
    AppCompatActivity provided = module.provideAppCompatActivity();
    // A null activity fails fast with NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppCompatActivity> create(ActivityModule module) {
    return new AppCompatActivityFactory(module);
  }
}
