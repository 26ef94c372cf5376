/*
 * Supplies the MainPage by calling the module's providesMainLayout, with no other dependencies.
 */
package com.draravik.pop.base.di.subcomponent.main;

import com.draravik.pop.ui.pages.main.MainPage;

  /**
   * Dagger factory that provides the {@link MainPage} from {@link MainActivityModule}.
   */
  public final class MainPageFactory implements dagger.internal.Factory {
    private final MainActivityModule component;
    @Override
    public Object get() {
      return provideMainPage();
    }
    public MainPageFactory(MainActivityModule component) {
      this.component = component;
    }

    /**
     * The module is asked again on every call because no instance is stored. A null page throws
     * NullPointerException rather than being injected.
     */
    public MainPage provideMainPage() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesMainLayout(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<MainPage> create(MainActivityModule component) {
      return new MainPageFactory(component);
    }
  }
