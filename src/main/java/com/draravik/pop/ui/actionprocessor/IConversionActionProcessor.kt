package com.draravik.pop.ui.actionprocessor

/**
 * The conversion screen's two buttons: keep the square crop of the picked picture, or give up.
 */
interface IConversionActionProcessor {
    fun confirmCrop()
    fun cancelCrop()
}
