/*
 * Supplies the GalleryLayout from the module's providesGalleryLayout. The factory depends only on
 * that module.
 */
package com.draravik.pop.base.di.subcomponent.gallery;

import com.draravik.pop.ui.pages.gallery.GalleryLayout;

  /**
   * Dagger factory that provides the {@link GalleryLayout} from {@link GalleryActivityModule}.
   */
  public final class GalleryPageFactory implements dagger.internal.Factory {
    private final GalleryActivityModule component;
    @Override
    public Object get() {
      return provideGalleryPage();
    }
    public GalleryPageFactory(GalleryActivityModule component) {
      this.component = component;
    }

    /**
     * Each call runs the module again because nothing is kept here. A null layout throws
     * NullPointerException instead of reaching an injection site.
     */
    public GalleryLayout provideGalleryPage() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesGalleryLayout(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<GalleryLayout> create(GalleryActivityModule component) {
      return new GalleryPageFactory(component);
    }
  }
