package com.draravik.pop.base.di.subcomponent.gallery;

import com.draravik.pop.ui.view.GalleryView;

  /**
   * Dagger factory that provides the {@link GalleryView} from {@link GalleryActivityModule}.
   */
  public final class GalleryViewFactory implements dagger.internal.Factory {
    private final GalleryActivityModule component;
    @Override
    public Object get() {
      return provideGalleryView();
    }
    public GalleryViewFactory(GalleryActivityModule component) {
      this.component = component;
    }

    /**
     * Yields the GalleryView returned by
     * providesGalleryView. A null throws NullPointerException instead of reaching injection sites.
     */
    public GalleryView provideGalleryView() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesGalleryView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<GalleryView> create(GalleryActivityModule component) {
      return new GalleryViewFactory(component);
    }
  }
