/*
 * Builds fresh decode options on each call, so decoded bitmaps are mutable and keep their pixel
 * size with no density scaling.
 */
package com.draravik.pop.ui.presenter

import android.graphics.BitmapFactory

object DecodeOptionsFactory : () -> BitmapFactory.Options {

    override fun invoke(): BitmapFactory.Options {
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inMutable = true
        decodeOptions.inScaled = false
        return decodeOptions
    }

}
