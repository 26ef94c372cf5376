/*
 * Builds the main screen's view, MainPage layout and CameraPresenter from the MainActivity given
 * to ActivityModule. That activity must implement MainView and IMainActionProcessor for the casts
 * to succeed.
 */
package com.draravik.pop.base.di.subcomponent.main

import com.draravik.pop.base.di.ActivityModule
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.PhotoFrameChecker
import com.draravik.pop.base.di.PopApi
import com.draravik.pop.base.di.UpgradeChecker
import com.draravik.pop.base.di.subcomponent.ShareHelper
import com.draravik.pop.ui.actionprocessor.IMainActionProcessor
import com.draravik.pop.ui.pages.main.MainActivity
import com.draravik.pop.ui.pages.main.MainPage
import com.draravik.pop.ui.presenter.CameraPresenter
import com.draravik.pop.ui.view.MainView

class MainActivityModule(activity: MainActivity) : ActivityModule(activity) {

    fun providesView(): MainView {
        return activity as MainView
    }

    fun providesMainLayout(): MainPage {
        return MainPage(activity as IMainActionProcessor)
    }

    fun providesMainPresenter(view: MainView, dataManager: DataManager,
                              popApi: PopApi, upgradeChecker: UpgradeChecker,
                              photoFrameChecker: PhotoFrameChecker): CameraPresenter {
        // Unlike the preview module, the ShareHelper is constructed here rather than passed in, so
        // each call creates a fresh one from the inherited activity.
        return CameraPresenter(view, activity, dataManager,
                popApi, upgradeChecker, photoFrameChecker, ShareHelper(activity,dataManager))
    }
}
