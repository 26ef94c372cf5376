/*
 * Builds a new anti-aliased, dithered Paint on each call, whose MULTIPLY mode multiplies source
 * and destination colours, so drawing only darkens.
 */
package com.draravik.pop.ui.presenter

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

object MultiplyPaintFactory : () -> Paint {

    override fun invoke(): Paint {
        val paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
        paint.isAntiAlias = true
        paint.isDither = true
        return paint
    }

}
