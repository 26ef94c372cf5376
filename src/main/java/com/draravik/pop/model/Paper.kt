package com.draravik.pop.model

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * One sheet of a photo paper. frame and sample are the server's urls until
 * checkAndDownLoad points them at the downloaded files.
 */
class Paper(
        var frame: String = "",
        var sample: String = "",
        val filterId: Int = 0,
        val code: String = "",
        val colorInt: Int = 0) {

    fun getFrameRes(res: Resources, opts: BitmapFactory.Options): Bitmap = BitmapFactory.decodeFile(frame, opts)

    fun getThumbResId(res: Resources, opts: BitmapFactory.Options): Bitmap? = BitmapFactory.decodeFile(sample, opts)
}
