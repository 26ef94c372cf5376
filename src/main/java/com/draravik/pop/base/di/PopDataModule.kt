/*
 * Supplies app-wide objects: the app itself, image-loading display options, the default
 * SharedPreferences, the database helper and a DataManager built from the last two. It also holds
 * the column names for the Gallery table.
 */
package com.draravik.pop.base.di

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.preference.PreferenceManager
import com.draravik.pop.PopApp
import com.draravik.pop.R
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer

class PopDataModule(private val popApp: PopApp) {

    fun providesPolaroidApp(): PopApp = popApp

    /**
     * The placeholder image is shown while loading and for empty URIs. Images are cached in
     * memory, decoded as RGB_565 to save memory, scaled exactly to the target, rotated according
     * to EXIF data, and faded in over 300 ms.
     */
    fun providesImageDisplayOptions(): DisplayImageOptions = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.placeholder)
            .showImageOnLoading(R.drawable.placeholder)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(FadeInBitmapDisplayer(300))
            .build()

    fun providesSharedPreference(popApp: PopApp): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(popApp)

    fun providesDataBaseHelper(popApp: PopApp): PopDBHelper = PopDBHelper(popApp)

    fun providesDataManager(sharedPreferences: SharedPreferences, popDBHelper: PopDBHelper): DataManager = DataManager(sharedPreferences, popDBHelper)

    /**
     * These are the Gallery column names shared with PopDBHelper.
     */
    companion object {
        const val FRAME_NAME = "photoFrameName"
        const val FRAME_URL = "uri"
        const val FRAME_ORIGIN_URL = "originImageUri"
        const val FRAME_ID = "photoFrameID"
        const val FRAME_COUNTRY = "country"
        const val FRAME_LOCALITY = "locality"
        const val FRAME_SUB_LOCALITY = "subLocality"
        const val FRAME_TIME = "time"
    }
}
