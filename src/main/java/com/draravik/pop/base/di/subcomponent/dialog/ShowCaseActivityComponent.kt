/*
 * Declares a single inject entry point taking a ShowCaseActivity.
 */
package com.draravik.pop.base.di.subcomponent.dialog

import com.draravik.pop.ui.showcase.ShowCaseActivity

interface ShowCaseActivityComponent {
    fun inject(showCaseActivity: ShowCaseActivity)
}
