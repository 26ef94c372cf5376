package com.draravik.pop.base.di.subcomponent.gallery;

import android.support.v7.app.AppCompatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draravik.pop.ui.presenter.GalleryPresenter;
import com.draravik.pop.ui.uicomponent.adapter.SectionRecyclerViewAdapter;

  /**
   * Dagger factory that provides the {@link SectionRecyclerViewAdapter} from {@link GalleryActivityModule}.
   */
  public final class SectionAdapterFactory implements dagger.internal.Factory {
    private final GalleryActivityModule component;

    private final javax.inject.Provider<AppCompatActivity> activityProvider;
    private final javax.inject.Provider<DisplayImageOptions> displayImageOptionsProvider;
    private final javax.inject.Provider<GalleryPresenter> galleryPresenterProvider;
    @Override
    public Object get() {
      return provideSectionAdapter();
    }
    public SectionAdapterFactory(GalleryActivityModule component, javax.inject.Provider<AppCompatActivity> activityProvider, 
        javax.inject.Provider<DisplayImageOptions> displayImageOptionsProvider,   javax.inject.Provider<GalleryPresenter> galleryPresenterProvider) {
      this.component = component;
      this.activityProvider = activityProvider;
      this.displayImageOptionsProvider = displayImageOptionsProvider;
      this.galleryPresenterProvider = galleryPresenterProvider;
    }

    /**
     * Gets the AppCompatActivity, then the DisplayImageOptions from displayImageOptionsProvider, then the
     * GalleryPresenter, matching providesSectionRecyclerViewAdapter's parameter order. All three
     * are fetched on each call and nothing is cached here. A null adapter throws
     * NullPointerException with the message below.
     */
    public SectionRecyclerViewAdapter provideSectionAdapter() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesSectionRecyclerViewAdapter(activityProvider.get(), displayImageOptionsProvider.get(), galleryPresenterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<SectionRecyclerViewAdapter> create(GalleryActivityModule component, javax.inject.Provider<AppCompatActivity> activityProvider, 
        javax.inject.Provider<DisplayImageOptions> displayImageOptionsProvider,   javax.inject.Provider<GalleryPresenter> galleryPresenterProvider) {
      return new SectionAdapterFactory(component, activityProvider, displayImageOptionsProvider, galleryPresenterProvider);
    }
  }
