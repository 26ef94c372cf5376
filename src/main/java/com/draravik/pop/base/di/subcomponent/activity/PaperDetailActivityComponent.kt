/*
 * Declares the single inject method that takes a PaperDetailActivity.
 */
package com.draravik.pop.base.di.subcomponent.activity

import com.draravik.pop.ui.paperDetail.PaperDetailActivity

interface PaperDetailActivityComponent {
    fun inject(paperDetailActivity: PaperDetailActivity)
}
