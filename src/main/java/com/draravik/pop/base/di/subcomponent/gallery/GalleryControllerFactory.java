package com.draravik.pop.base.di.subcomponent.gallery;

import android.support.v7.app.AppCompatActivity;
import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.ui.presenter.GalleryPresenter;
import com.draravik.pop.ui.view.GalleryView;

  /**
   * Dagger factory that provides the {@link GalleryPresenter} from {@link GalleryActivityModule}.
   */
  public final class GalleryControllerFactory implements dagger.internal.Factory {
    private final GalleryActivityModule component;

    private final javax.inject.Provider<GalleryView> galleryViewProvider;
    private final javax.inject.Provider<AppCompatActivity> activityProvider;
    private final javax.inject.Provider<DataManager> dataManagerProvider;
    @Override
    public Object get() {
      return provideGalleryController();
    }
    public GalleryControllerFactory(GalleryActivityModule component, javax.inject.Provider<GalleryView> galleryViewProvider, javax.inject.Provider<AppCompatActivity> activityProvider, javax.inject.Provider<DataManager> dataManagerProvider) {
      this.component = component;
      this.galleryViewProvider = galleryViewProvider;
      this.activityProvider = activityProvider;
      this.dataManagerProvider = dataManagerProvider;
    }

    /**
     * Builds the GalleryPresenter from three providers fetched in parameter order: the
     * GalleryView, then the AppCompatActivity, then the DataManager. If any provider
     * throws, the module never runs. Nothing is stored, so each call reaches providesPresenter
     * again. A null result throws NullPointerException.
     */
    public GalleryPresenter provideGalleryController() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesPresenter(galleryViewProvider.get(), activityProvider.get(), dataManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<GalleryPresenter> create(GalleryActivityModule component, javax.inject.Provider<GalleryView> galleryViewProvider, javax.inject.Provider<AppCompatActivity> activityProvider, javax.inject.Provider<DataManager> dataManagerProvider) {
      return new GalleryControllerFactory(component, galleryViewProvider, activityProvider, dataManagerProvider);
    }
  }
