package com.draravik.pop.ui.actionprocessor

/**
 * The preview's bottom bar: each action works on the photo shown.
 */
interface IPreviewActionProcessor {
    fun delete()
    fun share()
}
