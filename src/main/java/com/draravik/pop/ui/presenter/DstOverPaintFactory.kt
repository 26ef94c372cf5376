/*
 * Builds a new anti-aliased, dithered Paint on each call, whose DST_OVER mode draws new pixels
 * behind what the canvas already holds.
 */
package com.draravik.pop.ui.presenter

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

object DstOverPaintFactory : () -> Paint {

    override fun invoke(): Paint {
        val paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
        paint.isAntiAlias = true
        paint.isDither = true
        return paint
    }

}
