/*
 * Supplies Dagger with the DisplayImageOptions returned by the module's
 * providesImageDisplayOptions, and needs no other dependency.
 */
package com.draravik.pop.base.di;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

  /**
   * Dagger factory for {@link PopDataModule#providesImageDisplayOptions()}.
   */
  public final class ProvideDisplayImageOptionsFactory implements dagger.internal.Factory {
    private final PopDataModule module;

    @Override
    public Object get() {
      return provideDisplayImageOptions();
    }

    public ProvideDisplayImageOptionsFactory(PopDataModule module) {
      this.module = module;
    }

    /**
     * No instance is kept here, so each call reaches the module again. A null result throws
     * NullPointerException instead of being injected.
     */
    public DisplayImageOptions provideDisplayImageOptions() {
      return dagger.internal.Preconditions.checkNotNull(
          module.providesImageDisplayOptions(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<DisplayImageOptions> create(PopDataModule module) {
      return new ProvideDisplayImageOptionsFactory(module);
    }
  }
