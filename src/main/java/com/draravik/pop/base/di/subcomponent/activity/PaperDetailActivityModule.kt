/*
 * Builds the paper detail screen's collaborators from the PaperDetailActivity given to
 * ActivityModule. The view, layout and adapter are that activity seen through PaperDetailView or
 * IPaperDetailProcessor, so it must implement both. The presenter combines the view with services
 * passed in as parameters.
 */
package com.draravik.pop.base.di.subcomponent.activity

import android.support.v7.app.AppCompatActivity
import com.draravik.pop.base.di.ActivityModule
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.PhotoFrameChecker
import com.draravik.pop.base.di.PopApi
import com.draravik.pop.ui.actionprocessor.IPaperDetailProcessor
import com.draravik.pop.ui.paperDetail.PaperDetailActivity
import com.draravik.pop.ui.paperDetail.PaperDetailLayout
import com.draravik.pop.ui.presenter.PaperDetailPresenter
import com.draravik.pop.ui.uicomponent.adapter.PaperDetailAdapter
import com.draravik.pop.ui.view.PaperDetailView

class PaperDetailActivityModule(activity: PaperDetailActivity) : ActivityModule(activity) {
    fun providesPaperDetailView(): PaperDetailView {
        return activity as PaperDetailView
    }

    fun providesPaperDetailLayout(): PaperDetailLayout {
        return PaperDetailLayout(activity as IPaperDetailProcessor)
    }

    fun providesPresenter(paperDetailView: PaperDetailView, activity: AppCompatActivity,
                          dataManager: DataManager, popApi: PopApi,
                          photoFrameChecker: PhotoFrameChecker): PaperDetailPresenter {
        return PaperDetailPresenter(paperDetailView, activity, dataManager, popApi, photoFrameChecker)
    }

    fun providesPaperDetailAdapter(activity: AppCompatActivity): PaperDetailAdapter {
        // Here activity is the parameter, not the inherited property, so this cast throws
        // ClassCastException unless the supplied AppCompatActivity implements
        // IPaperDetailProcessor.
        return PaperDetailAdapter(activity, activity as IPaperDetailProcessor)
    }
}
