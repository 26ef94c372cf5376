package com.draravik.pop.base.di.subcomponent.main;

import com.draravik.pop.ui.view.MainView;

  /**
   * Dagger factory that provides the {@link MainView} from {@link MainActivityModule}.
   */
  public final class MainViewFactory implements dagger.internal.Factory {
    private final MainActivityModule component;
    @Override
    public Object get() {
      return provideMainView();
    }
    public MainViewFactory(MainActivityModule component) {
      this.component = component;
    }

    /**
     * The MainView comes from providesView. Each call reaches the module again, and a null
     * result throws NullPointerException instead of being injected.
     */
    public MainView provideMainView() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<MainView> create(MainActivityModule component) {
      return new MainViewFactory(component);
    }
  }
