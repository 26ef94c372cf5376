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
    private final javax.inject.Provider<DisplayImageOptions> clockProvider;
    private final javax.inject.Provider<GalleryPresenter> controllerProvider;
    @Override
    public Object get() {
      return provideSectionAdapter();
    }
    public SectionAdapterFactory(GalleryActivityModule component, javax.inject.Provider<AppCompatActivity> activityProvider, 
        javax.inject.Provider<DisplayImageOptions> clockProvider,   javax.inject.Provider<GalleryPresenter> controllerProvider) {
      this.component = component;
      this.activityProvider = activityProvider;
      this.clockProvider = clockProvider;
      this.controllerProvider = controllerProvider;
    }

    /**
     * Gets the AppCompatActivity, then the DisplayImageOptions from clockProvider, then the
     * GalleryPresenter, matching providesSectionRecyclerViewAdapter's parameter order. All three
     * are fetched on each call and nothing is cached here. A null adapter throws
     * NullPointerException with the message below.
     */
    public SectionRecyclerViewAdapter provideSectionAdapter() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesSectionRecyclerViewAdapter(activityProvider.get(), clockProvider.get(), controllerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<SectionRecyclerViewAdapter> create(GalleryActivityModule component, javax.inject.Provider<AppCompatActivity> activityProvider, 
        javax.inject.Provider<DisplayImageOptions> clockProvider,   javax.inject.Provider<GalleryPresenter> controllerProvider) {
      return new SectionAdapterFactory(component, activityProvider, clockProvider, controllerProvider);
    }
  }
