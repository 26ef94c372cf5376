/*
 * Builds a new anti-aliased, dithered Paint on each call, whose LIGHTEN mode keeps the lighter of
 * source and destination colour.
 */
package com.draravik.pop.ui.presenter

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

object LightenPaintFactory : () -> Paint {

    override fun invoke(): Paint {
        val paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)
        paint.isAntiAlias = true
        paint.isDither = true
        return paint
    }

}
