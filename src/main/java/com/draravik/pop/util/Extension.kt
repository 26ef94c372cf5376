/*
 * Holds helpers for photo papers: date parsing, merging fields, conversion to OpenPhotoPaper, and
 * fetching a Paper's frame and sample into local files. It also rewrites their URLs to local
 * paths.
 */
package com.draravik.pop.util

import android.content.Context
import com.draravik.pop.base.di.PhotoFrameChecker
import com.draravik.pop.base.di.PopApi
import com.draravik.pop.model.OpenPhotoPaper
import com.draravik.pop.model.Paper
import com.draravik.pop.model.PhotoPaper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.toDate(): Date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(this)

/**
 * Copies only the argument's non-null fields onto the receiver and returns the receiver.
 */
fun PhotoPaper.additionUserData(photoPaper: PhotoPaper): PhotoPaper {
    photoPaper.name?.let {
        name = it
    }
    photoPaper.papers?.let {
        papers = it
    }
    photoPaper.num?.let {
        num = it
    }
    return this
}

fun PhotoPaper.toOpenPhotoPaper(ctx: Context, checker: PhotoFrameChecker): OpenPhotoPaper {
    if (!hasChecked) {
        checker.addPhotoPaper(ctx, this)
    }
    // Null papers become an empty list, giving a count of 0.
    val paperList = papers ?: arrayListOf()
    return OpenPhotoPaper(
        paperList,
        paperList.size,
        System.currentTimeMillis(),
        id ?: ""
    )
}

fun Paper.checkAndDownLoad(ctx: Context, popApi: PopApi, downloadingUrlList: MutableList<String>) {
    val parentDir = File(getResDir(ctx), "res")
    if (!parentDir.exists()) {
        parentDir.mkdirs()
    }
    // The local name is a prefix plus the URL's last segment, so a/b/x.png becomes f_x.png. The
    // caller's shared list dedups on this path.
    val frameFile = File(parentDir, "f_${frame.split("/").last()}")
    if (!downloadingUrlList.contains(frameFile.path)) {
        downloadingUrlList.add(frameFile.path)
        downloadFile(frameFile, frame, popApi, downloadingUrlList)
    }
    // The field points at the local path even when the download was skipped because the path was
    // already listed.
    frame = frameFile.path

    val sampleFile = File(parentDir, "s_${sample.split("/").last()}")
    if (!downloadingUrlList.contains(sampleFile.path)) {
        downloadingUrlList.add(sampleFile.path)
        downloadFile(sampleFile, sample, popApi, downloadingUrlList)
    }
    sample = sampleFile.path
}
