/*
 * Helpers that merge per-user photo paper data into server lists, resolve storage directories,
 * download a file once, and check installed apps and locale. Both merge functions index user
 * entries by id and hand each matching item its user entry. downloadFile enqueues an asynchronous
 * request, writes the body through writeResponseBodyToDisk off the callback thread, and clears the
 * caller's in-progress entry on each outcome.
 */
package com.draravik.pop.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.draravik.pop.base.di.subcomponent.ShareHelper
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.PopApi
import com.draravik.pop.model.PhotoPaper
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

fun mergeUserPhotoPaperList(res: Array<PhotoPaper>?, userData: Array<PhotoPaper>?): Array<PhotoPaper>? {
    // User entries are keyed by id; entries with a null id are skipped, and a later entry with the
    // same id replaces an earlier one.
    val netMap = HashMap<String, PhotoPaper>()
    userData?.forEach {
        if (it.id != null) {
            netMap[it.id!!] = it
        }
    }
    // Items of res are updated in place and the same array is returned; an item with a null or
    // unmatched id is left unchanged, and a null res returns null.
    res?.forEach {
        netMap[it.id]?.run {
            it.additionUserData(netMap[it.id]!!)
        }
    }
    return res
}


/**
 * Unlike the array version, this builds a new list holding only items that found a user entry: ids
 * a and b with user data only for b yield just b, and a null destData yields an empty list.
 */
fun mergeUserPhotoPaperList(destData: List<PhotoPaper>?, userData: Array<PhotoPaper>?): ArrayList<PhotoPaper> {
    val resultList = ArrayList<PhotoPaper>()
    destData?.run {
        val netMap = HashMap<String, PhotoPaper>()
        userData?.forEach {
            if (it.id != null) {
                netMap[it.id!!] = it
            }
        }
        // Inside run, it still names the destData item, so that item itself is merged and added,
        // not the user entry.
        this.forEach {
            netMap[it.id]?.run {
                it.additionUserData(netMap[it.id]!!)
                resultList.add(it)
            }

        }
    }
    return resultList
}

fun getRootDir(): File {
    return File(Environment.getExternalStorageDirectory(), DataManager.rootDirName())
}

fun getResDir(ctx: Context): File {
    return File(ctx.filesDir, DataManager.resDirName())
}

/**
 * Returns true whether a request was enqueued or the file already existed; an existing file
 * enqueues nothing and leaves downloadingUrlList untouched. List entries are matched by file path,
 * not by url.
 */
fun downloadFile(file: File, url: String, popApi: PopApi, downloadingUrlList: MutableList<String>): Boolean {
    val call = popApi.download(url)
    if (!file.exists()) {
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    Log.i(ShareHelper.tag(),"response thread : ${Thread.currentThread().name}")
                    // The write runs on a background thread, so the path is removed from the list
                    // below before the file is complete. A failed write leaves no partial file, so
                    // a later call downloads it again.
                    doAsync {
                        if (!writeResponseBodyToDisk(response.body(), file.path)) file.delete()
                    }

                } else {
                    Log.d("downloadFile", "server contact failed")
                }
                if (downloadingUrlList.contains(file.path)){
                    downloadingUrlList.remove(file.path)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("downloadFile", "error")
                if (downloadingUrlList.contains(file.path)){
                    downloadingUrlList.remove(file.path)
                }
            }
        })
    }

    return true
}

fun writeResponseBodyToDisk(body: ResponseBody?, fileName: String): Boolean {
    try {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            // The body is copied in 4096-byte chunks until read returns -1, so 10000 bytes take
            // writes of 4096, 4096 and 1808.
            val fileReader = ByteArray(4096)

            var fileSizeDownloaded: Long = 0

            inputStream = body?.byteStream()
            outputStream = FileOutputStream(fileName)
            while (true) {
                val read: Int = inputStream!!.read(fileReader)

                if (read == -1) {
                    break
                }

                outputStream!!.write(fileReader, 0, read)

                fileSizeDownloaded += (read).toLong()
            }

            outputStream!!.flush()

            return true
        } catch (e: IOException) {
            return false
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    } catch (e: IOException) {
        // failures while closing the streams end up here
        e.printStackTrace()
        return false
    }
}

fun isAppInstalled(context: Context, packageName: String): Boolean {
    var result = false
    // An empty package name returns false without asking the package manager, and a name that is
    // not found maps to null and so to false.
    if (!TextUtils.isEmpty(packageName)) {
        val packageInfo: PackageInfo? = try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        result = packageInfo != null
    }
    return result
}

fun isChinese(context: Context): Boolean {
    var locale = context.resources.getConfiguration().locale
    // A null locale counts as Chinese; only the country is compared with CN, so en_CN matches
    // while zh_TW does not.
    return if (locale == null)
        true
    else Locale.SIMPLIFIED_CHINESE.country == locale.country
}
