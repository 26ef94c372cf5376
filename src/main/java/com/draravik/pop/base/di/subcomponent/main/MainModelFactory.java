package com.draravik.pop.base.di.subcomponent.main;

import com.draravik.pop.ui.view.MainDataSource;

  /**
   * Dagger factory that provides the {@link MainDataSource} from {@link MainActivityModule}.
   */
  public final class MainModelFactory implements dagger.internal.Factory {
    private final MainActivityModule component;
    @Override
    public Object get() {
      return provideMainModel();
    }
    public MainModelFactory(MainActivityModule component) {
      this.component = component;
    }

    /**
     * The MainDataSource comes from providesView. Each call reaches the module again, and a null
     * result throws NullPointerException instead of being injected.
     */
    public MainDataSource provideMainModel() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<MainDataSource> create(MainActivityModule component) {
      return new MainModelFactory(component);
    }
  }
