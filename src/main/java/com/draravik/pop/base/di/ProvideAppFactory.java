package com.draravik.pop.base.di;

import com.draravik.pop.PopApp;

  /**
   * Dagger factory that provides the {@link PopApp} from {@link PopDataModule}.
   */
  public final class ProvideAppFactory implements dagger.internal.Factory {
    private final PopDataModule module;

    @Override
    public Object get() {
      return provideApp();
    }


    public ProvideAppFactory(PopDataModule module) {
      this.module = module;
    }

    /**
     * Returns whatever providesPolaroidApp gives on each call, checked only for null. A null result throws
     * NullPointerException instead of being injected.
     */
    public PopApp provideApp() {
      return dagger.internal.Preconditions.checkNotNull(
          module.providesPolaroidApp(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<PopApp> create(PopDataModule module) {
      return new ProvideAppFactory(module);
    }
  }
