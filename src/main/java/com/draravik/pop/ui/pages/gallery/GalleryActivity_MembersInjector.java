/*
 * Dagger fills a GalleryActivity through this MembersInjector. create stores four providers, and
 * injectMembers takes one object from each and passes it to its static inject method. Each static
 * method calls the Kotlin property setter rather than writing a field, so whatever those setters
 * do runs during injection. The static methods can also be used alone when a caller already holds
 * the object.
 */
package com.draravik.pop.ui.pages.gallery;

import android.support.v7.widget.GridLayoutManager;

import com.draravik.pop.ui.presenter.GalleryPresenter;
import com.draravik.pop.ui.uicomponent.adapter.SectionRecyclerViewAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the layout, the section adapter, the presenter and the grid layout manager of a
 * GalleryActivity.
 */
public final class GalleryActivity_MembersInjector implements MembersInjector<GalleryActivity> {
  /**
   * The providers are held rather than resolved, so each injectMembers call asks them anew.
   */
  private final Provider<GalleryLayout> layoutProvider;
  private final Provider<SectionRecyclerViewAdapter> sectionAdapterProvider;
  private final Provider<GalleryPresenter> presenterProvider;
  private final Provider<GridLayoutManager> layoutManagerProvider;

  public GalleryActivity_MembersInjector(Provider<GalleryLayout> layoutProvider,
      Provider<SectionRecyclerViewAdapter> sectionAdapterProvider,
      Provider<GalleryPresenter> presenterProvider,
      Provider<GridLayoutManager> layoutManagerProvider) {
    this.layoutProvider = layoutProvider;
    this.sectionAdapterProvider = sectionAdapterProvider;
    this.presenterProvider = presenterProvider;
    this.layoutManagerProvider = layoutManagerProvider;
  }

  public static MembersInjector<GalleryActivity> create(Provider<GalleryLayout> layoutProvider,
      Provider<SectionRecyclerViewAdapter> sectionAdapterProvider,
      Provider<GalleryPresenter> presenterProvider,
      Provider<GridLayoutManager> layoutManagerProvider) {
    return new GalleryActivity_MembersInjector(layoutProvider, sectionAdapterProvider,
        presenterProvider, layoutManagerProvider);
  }

  @Override
  public void injectMembers(GalleryActivity instance) {
    // The order is fixed: layout, then adapter, then presenter, then layout manager. Whether each
    // get returns a new or a shared object is decided by its provider.
    injectLayout(instance, layoutProvider.get());
    injectSectionAdapter(instance, sectionAdapterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectLayoutManager(instance, layoutManagerProvider.get());
  }

  public static void injectLayout(GalleryActivity instance, GalleryLayout layout) {
    instance.setUi(layout);
  }

  public static void injectSectionAdapter(GalleryActivity instance,
      SectionRecyclerViewAdapter sectionAdapter) {
    instance.setSectionAdapter(sectionAdapter);
  }

  public static void injectPresenter(GalleryActivity instance, GalleryPresenter presenter) {
    instance.setPresenter(presenter);
  }

  public static void injectLayoutManager(GalleryActivity instance,
      GridLayoutManager layoutManager) {
    instance.setLayoutManager(layoutManager);
  }
}
