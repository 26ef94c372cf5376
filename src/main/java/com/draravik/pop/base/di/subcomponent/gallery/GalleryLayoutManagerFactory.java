package com.draravik.pop.base.di.subcomponent.gallery;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import com.draravik.pop.ui.uicomponent.adapter.SectionRecyclerViewAdapter;

  /**
   * Dagger factory that provides the gallery's {@link GridLayoutManager} from {@link GalleryActivityModule}.
   */
  public final class GalleryLayoutManagerFactory implements dagger.internal.Factory {
    private final GalleryActivityModule component;

    private final javax.inject.Provider<SectionRecyclerViewAdapter> sectionAdapterProvider;
    private final javax.inject.Provider<AppCompatActivity> activityProvider;
    @Override
    public Object get() {
      return provideGalleryLayoutManager();
    }
    public GalleryLayoutManagerFactory(GalleryActivityModule component, javax.inject.Provider<SectionRecyclerViewAdapter> sectionAdapterProvider, javax.inject.Provider<AppCompatActivity> activityProvider) {
      this.component = component;
      this.sectionAdapterProvider = sectionAdapterProvider;
      this.activityProvider = activityProvider;
    }

    /**
     * Gets the SectionRecyclerViewAdapter from sectionAdapterProvider before the AppCompatActivity, matching
     * providesLayoutManager's parameter order. Both providers are asked on every call, so the
     * layout manager receives whatever adapter and activity they yield at that moment. A null
     * result throws NullPointerException.
     */
    public GridLayoutManager provideGalleryLayoutManager() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesLayoutManager(sectionAdapterProvider.get(), activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<GridLayoutManager> create(GalleryActivityModule component, javax.inject.Provider<SectionRecyclerViewAdapter> sectionAdapterProvider, javax.inject.Provider<AppCompatActivity> activityProvider) {
      return new GalleryLayoutManagerFactory(component, sectionAdapterProvider, activityProvider);
    }
  }
