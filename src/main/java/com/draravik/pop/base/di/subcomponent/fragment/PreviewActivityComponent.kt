/*
 * Declares the single inject method that takes a PreviewActivity.
 */
package com.draravik.pop.base.di.subcomponent.fragment

import com.draravik.pop.ui.pages.preview.PreviewActivity

interface PreviewActivityComponent {
    fun inject(activity: PreviewActivity)
}
