/*
 * Reads the current paper of an OpenPhotoPaper at index papers.size - left, so counting left down
 * moves forward through the list; with 5 papers, left 5 gives index 0 and left 1 gives index 4.
 * Only the two thumbnail getters check left; the rest need left between 1 and papers.size.
 */
package com.draravik.pop.ui.presenter

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.draravik.pop.model.OpenPhotoPaper

fun OpenPhotoPaper.getFilterResId(): Int {
    return papers[papers.size - left].filterId
}

fun OpenPhotoPaper.getCurrentPhotoFrameThumbnail(resources: Resources, decodeOptions: BitmapFactory.Options): Bitmap? {
    return if (left <= 0) null else papers[papers.size - left].getThumbResId(resources, decodeOptions)
}

/**
 * The next paper sits at papers.size - left + 1; with left 1 that index would be papers.size, past
 * the end, so null is returned instead.
 */
fun OpenPhotoPaper.getNextPhotoFrameThumbnail(resources: Resources, decodeOptions: BitmapFactory.Options): Bitmap? {
    return if (left <= 1) null else papers[papers.size - left + 1].getThumbResId(resources, decodeOptions)
}

fun OpenPhotoPaper.getPaperCode(): String {
    return papers[papers.size - left].code
}

fun OpenPhotoPaper.getPhotoCoverColor(): Int {
    return papers[papers.size - left].colorInt
}

fun OpenPhotoPaper.getPhotoFrame(resources: Resources, decodeOptions: BitmapFactory.Options): Bitmap {
    return papers[papers.size - left].getFrameRes(resources, decodeOptions)
}
