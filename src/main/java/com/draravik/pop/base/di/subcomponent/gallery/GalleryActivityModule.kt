/*
 * Supplies the gallery screen's dependencies, with the activity cast to serve as view and action
 * processor. The presenter gets a share helper, and the adapter is built from that presenter. The
 * grid layout manager takes the adapter so that section headers span full rows. The activity, data
 * manager and image options come from other bindings.
 */
package com.draravik.pop.base.di.subcomponent.gallery

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.draravik.pop.base.di.ActivityModule
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.subcomponent.ShareHelper
import com.draravik.pop.ui.actionprocessor.IGalleryActionProcessor
import com.draravik.pop.ui.pages.gallery.GalleryActivity
import com.draravik.pop.ui.pages.gallery.GalleryLayout
import com.draravik.pop.ui.presenter.GalleryPresenter
import com.draravik.pop.ui.uicomponent.adapter.SectionRecyclerViewAdapter
import com.draravik.pop.ui.view.GalleryView
import dagger.Module
import dagger.Provides

@Module
class GalleryActivityModule(activity : GalleryActivity) : ActivityModule(activity) {

    @Provides fun providesGalleryView() : GalleryView = activity as GalleryView

    @Provides fun providesGalleryLayout() = GalleryLayout(activity as IGalleryActionProcessor)

    /**
     * Each provision builds a new ShareHelper from the same activity and data manager.
     */
    @Provides
    fun providesPresenter(galleryView : GalleryView, activity: AppCompatActivity, dataManager: DataManager) : GalleryPresenter = GalleryPresenter(galleryView, activity, dataManager, ShareHelper(activity, dataManager))

    /**
     * The presenter fills two adapter parameters.
     */
    @Provides
    fun providesSectionRecyclerViewAdapter(activity: AppCompatActivity, displayImageOptions: DisplayImageOptions, presenter: GalleryPresenter) : SectionRecyclerViewAdapter = SectionRecyclerViewAdapter(activity, displayImageOptions, presenter, presenter)

    @Provides
    fun providesLayoutManager(adapter: SectionRecyclerViewAdapter, activity: AppCompatActivity) : GridLayoutManager {
        // Four vertical columns, not reversed; the span lookup below relies on this count.
        val layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        val lookup = AdapterSpanSizeLookup(adapter)
        layoutManager.spanSizeLookup = lookup
        return layoutManager
    }

    class AdapterSpanSizeLookup(private val adapter: SectionRecyclerViewAdapter) : GridLayoutManager.SpanSizeLookup() {
        // Section headers take the whole row of 4 columns, other items one column
        override fun getSpanSize(position: Int): Int {
            // A header returns 4 and fills a row, so each row holds one header or up to four
            // items; keep 4 equal to the span count.
            return if (adapter.getItemViewType(position) == SectionRecyclerViewAdapter.TypeSection) 4 else 1
        }
    }
}
