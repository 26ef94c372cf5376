/*
 * Supplies the conversion screen's dependencies by casting the inherited activity to its view and
 * action-processor roles. It then builds the layout from the action processor and the presenter
 * from the view plus the activity.
 */
package com.draravik.pop.base.di.subcomponent.conversion

import com.draravik.pop.base.di.ActivityModule
import com.draravik.pop.ui.actionprocessor.IConversionActionProcessor
import com.draravik.pop.ui.pages.conversion.ConversionActivity
import com.draravik.pop.ui.pages.conversion.ConversionLayout
import com.draravik.pop.ui.presenter.ConversionPresenter
import com.draravik.pop.ui.view.ConversionView
import dagger.Module
import dagger.Provides

@Module
class ConversionActivityModule(activity: ConversionActivity) : ActivityModule(activity) {

    /**
     * The cast throws ClassCastException when this is provided if the activity lacks the
     * interface.
     */
    @Provides fun providesConversionView() : ConversionView = activity as ConversionView

    @Provides fun providesConversionViewActionDelegaton() : IConversionActionProcessor = activity as IConversionActionProcessor

    @Provides fun providesConversionLayout(IConversionActionProcessor : IConversionActionProcessor) = ConversionLayout(IConversionActionProcessor)

    @Provides fun providesConversionPresenter(conversionView : ConversionView) = ConversionPresenter(conversionView, activity)

}
