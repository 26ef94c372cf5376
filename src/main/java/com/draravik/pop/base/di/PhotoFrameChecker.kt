/*
 * Checks the papers of a PhotoPaper before a photo is generated, running the checkAndDownLoad step
 * on each one.
 */
package com.draravik.pop.base.di

import android.content.Context
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.util.checkAndDownLoad

/**
 * 照片生成时辅助检查模块
 */

class PhotoFrameChecker(val popApi: PopApi) {
    fun addPhotoPaper(ctx: Context, photoPaper: PhotoPaper) {
        // A null paper list is treated as empty, so the photo is still marked as checked.
        val ps = photoPaper.papers ?: emptyList()
        // This one list is shared by every paper's check during the call.
        val standardNameList = mutableListOf<String>()
        for (it in ps) {
            it?.checkAndDownLoad(ctx, popApi, standardNameList)
        }

        photoPaper.hasChecked = true

    }
}
