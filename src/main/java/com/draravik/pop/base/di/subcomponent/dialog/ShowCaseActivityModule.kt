/*
 * Dagger module that supplies the show-case screen's view, layout, presenter and two adapters, all
 * built around the ShowCaseActivity given to the constructor. The activity fills several roles: it
 * is cast to ShowCaseView for the presenter and to IShowCaseActionProcessor for the layout and
 * both adapters, so it must implement both interfaces. The providers carry no scope, so each
 * request builds a new object.
 */
package com.draravik.pop.base.di.subcomponent.dialog

import android.app.Activity
import android.support.v7.app.AppCompatActivity
import com.draravik.pop.base.di.ActivityModule
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.PhotoFrameChecker
import com.draravik.pop.base.di.PopApi
import com.draravik.pop.ui.actionprocessor.IShowCaseActionProcessor
import com.draravik.pop.ui.presenter.ShowCasePresenter
import com.draravik.pop.ui.showcase.ShowCaseActivity
import com.draravik.pop.ui.showcase.ShowCaseLayout
import com.draravik.pop.ui.uicomponent.adapter.MyPhotoPapersRecyclerViewAdapter
import com.draravik.pop.ui.uicomponent.adapter.ShowCaseAdapter
import com.draravik.pop.ui.view.ShowCaseView
import dagger.Module
import dagger.Provides

@Module
class ShowCaseActivityModule(activity: ShowCaseActivity) : ActivityModule(activity) {
    /**
     * Throws ClassCastException at provision time if the activity does not implement ShowCaseView.
     */
    @Provides
    fun providesShowCaseView(): ShowCaseView = activity as ShowCaseView

    @Provides
    fun providesShowCaseLayout(): ShowCaseLayout = ShowCaseLayout(activity as IShowCaseActionProcessor)

    /**
     * Widening AppCompatActivity to Activity cannot fail.
     */
    @Provides
    fun providesPresenter(showCaseView: ShowCaseView,
                          activity: AppCompatActivity,
                          dataManager: DataManager,
                          popApi: PopApi,
                          photoFrameChecker: PhotoFrameChecker): ShowCasePresenter = ShowCasePresenter(showCaseView, activity as Activity, dataManager, popApi, photoFrameChecker)

    @Provides
    fun providesMyPhotoPapersRecyclerViewAdapter(activity: AppCompatActivity): MyPhotoPapersRecyclerViewAdapter = MyPhotoPapersRecyclerViewAdapter(activity, activity as IShowCaseActionProcessor)

    /**
     * The context and the action processor are the same activity.
     */
    @Provides
    fun providesShowCaseRecyclerViewAdapter(activity: AppCompatActivity): ShowCaseAdapter = ShowCaseAdapter(activity, activity as IShowCaseActionProcessor)
}
