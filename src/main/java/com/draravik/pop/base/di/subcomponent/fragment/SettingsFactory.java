package com.draravik.pop.base.di.subcomponent.fragment;

import com.draravik.pop.ui.view.PreviewView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides PreviewView from the module with no inputs. Each get() calls the module again.
 */
public final class SettingsFactory implements Factory<PreviewView> {
  private final PreviewActivityModule module;

  public SettingsFactory(PreviewActivityModule module) {
    this.module = module;
  }

  @Override
  public PreviewView get() {
    return provideSettings();
  }

  /**
   * If the module returns null, this throws NullPointerException.
   */
  public PreviewView provideSettings() {
    return Preconditions.checkNotNull(module.providesPreviewView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreviewView> create(PreviewActivityModule module) {
    return new SettingsFactory(module);
  }
}
