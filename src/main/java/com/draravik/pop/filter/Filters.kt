package com.draravik.pop.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

/**
 * Colour filters of the photo papers, by the paper's filter id; 0 and unknown ids leave the picture as it is.
 */
private fun filterMatrix(filterId: Int): ColorMatrix? = when (filterId) {
    // warm: a light sepia tone
    1 -> ColorMatrix(floatArrayOf(
            0.90f, 0.20f, 0.05f, 0f, 10f,
            0.10f, 0.85f, 0.05f, 0f, 5f,
            0.05f, 0.10f, 0.70f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f))
    // black and white
    2 -> ColorMatrix().apply { setSaturation(0f) }
    // cool: blue shift
    3 -> ColorMatrix(floatArrayOf(
            0.85f, 0f, 0f, 0f, 0f,
            0f, 0.95f, 0f, 0f, 5f,
            0f, 0f, 1.10f, 0f, 15f,
            0f, 0f, 0f, 1f, 0f))
    // faded: low saturation, lifted blacks
    4 -> ColorMatrix().apply {
        setSaturation(0.6f)
        postConcat(ColorMatrix(floatArrayOf(
                0.85f, 0f, 0f, 0f, 30f,
                0f, 0.85f, 0f, 0f, 30f,
                0f, 0f, 0.85f, 0f, 30f,
                0f, 0f, 0f, 1f, 0f)))
    }
    else -> null
}

/**
 * A mutable copy of [bitmap] of the same size, for the effects to be drawn on.
 */
fun prepareBitmap(bitmap: Bitmap, ctx: Context): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)

/**
 * [bitmap] with the colour filter [filterId] applied, drawn into a new mutable bitmap of the same size;
 * [bitmap] itself when the id has no filter.
 */
fun applyFilter(bitmap: Bitmap, filterId: Int, ctx: Context): Bitmap {
    val matrix = filterMatrix(filterId) ?: return bitmap
    val filtered = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    val paint = Paint()
    paint.colorFilter = ColorMatrixColorFilter(matrix)
    Canvas(filtered).drawBitmap(bitmap, 0f, 0f, paint)
    return filtered
}
