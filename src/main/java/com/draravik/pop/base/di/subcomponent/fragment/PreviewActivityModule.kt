/*
 * Builds the preview screen's collaborators from the PreviewActivity given to ActivityModule. The
 * view and layout are that activity cast to PreviewView and IPreviewActionProcessor, so it must
 * implement both. The presenter is assembled from the view, DataManager and a ShareHelper such as
 * the one providesShareHelper makes.
 */
package com.draravik.pop.base.di.subcomponent.fragment

import android.support.v7.app.AppCompatActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.draravik.pop.base.di.ActivityModule
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.subcomponent.ShareHelper
import com.draravik.pop.ui.actionprocessor.IPreviewActionProcessor
import com.draravik.pop.ui.pages.preview.PreviewActivity
import com.draravik.pop.ui.pages.preview.PreviewLayout
import com.draravik.pop.ui.presenter.PreviewPresenter
import com.draravik.pop.ui.uicomponent.adapter.PreviewPhotosAdapter
import com.draravik.pop.ui.view.PreviewView

class PreviewActivityModule(activity: PreviewActivity) : ActivityModule(activity) {
    fun providesPreviewView(): PreviewView {
        return activity as PreviewView
    }

    /**
     * Uses the inherited activity property, not a parameter.
     */
    fun providesAdapter(displayImageOptions: DisplayImageOptions): PreviewPhotosAdapter {
        return PreviewPhotosAdapter(activity, displayImageOptions)
    }

    /**
     * The activity parameter shadows the inherited property, so ShareHelper gets whichever
     * AppCompatActivity is supplied.
     */
    fun providesShareHelper(activity: AppCompatActivity, dataManager: DataManager): ShareHelper {
        return ShareHelper(activity, dataManager)
    }

    fun providesPresenter(previewView: PreviewView, dataManager: DataManager, shareHelper: ShareHelper): PreviewPresenter {
        return PreviewPresenter(previewView, dataManager, shareHelper)
    }

    fun providesPreviewLayout(): PreviewLayout {
        return PreviewLayout(activity as IPreviewActionProcessor)
    }
}
