/*
 * Dagger subcomponent that uses ConversionActivityModule to inject the conversion activity's
 * dependencies.
 */
package com.draravik.pop.base.di.subcomponent.conversion

import com.draravik.pop.ui.pages.conversion.ConversionActivity
import dagger.Subcomponent

@Subcomponent(modules = arrayOf(ConversionActivityModule::class)) interface ConversionActivityComponent {
    fun inject(conversionActivity: ConversionActivity)
}
