/*
 * Keeps app settings and gallery photos. Settings go to SharedPreferences, with objects stored as
 * Gson JSON strings. Each shot is written as PNG files, and its row goes into the Gallery table,
 * which is read back newest first and kept in memory. Every method that changes the table drops
 * that cached list, so the next getGalleryItems call queries again. The share and export methods
 * copy or redraw a picture file into the cache dir or the public pictures folder.
 */
package com.draravik.pop.base.di

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.location.Address
import android.net.Uri
import android.os.Environment
import com.draravik.pop.R
import com.draravik.pop.base.di.subcomponent.ShareHelper
import com.draravik.pop.model.GalleryItemModel
import com.draravik.pop.model.GalleryPhotoModel
import com.draravik.pop.model.OpenPhotoPaper
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.model.UserInfo
import com.draravik.pop.util.getRootDir
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

/**
 * Preferences (plain values and Gson JSON by key) and the photos: files under [getRootDir] and their rows in the
 * Gallery table of [PopDBHelper].
 */
class DataManager(private val sharedPreferences: SharedPreferences, private val popDBHelper: PopDBHelper) {

    /**
     * One Gson instance does both get and put, so JSON is read back in the format it was written.
     */
    private val gson = Gson()
    // the gallery rows as last read; clear() drops it so the next read goes to the table again
    private var galleryCache: List<GalleryItemModel>? = null

    /**
     * A missing key counts as true, so a fresh install reports first time until
     * setFirstTime(false) is stored.
     */
    fun isFirstTime() = sharedPreferences.getBoolean(FIRST_TIME_KEY, true)

    fun setFirstTime(firstTime: Boolean) = putBoolean(FIRST_TIME_KEY, firstTime)

    fun needShowPrintAlert() = sharedPreferences.getBoolean(PRINT_ALERT_KEY, true)

    fun setNeedShowPrintAlert(show: Boolean) = putBoolean(PRINT_ALERT_KEY, show)

    fun getBoolean(key: String, default: Boolean) = sharedPreferences.getBoolean(key, default)

    /**
     * apply() writes to disk in the background, but the in-memory preferences show the new value
     * at once.
     */
    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    /**
     * A missing key gives null. Otherwise the stored JSON string is parsed into clazz.
     */
    fun <T> get(key: String, clazz: Class<T>): T? = sharedPreferences.getString(key, null)?.let { gson.fromJson(it, clazz) }

    /**
     * A null value is passed to putString as null, which removes the key, so get then returns
     * null.
     */
    fun put(key: String, value: Any?) = sharedPreferences.edit().putString(key, value?.let { gson.toJson(it) }).apply()

    fun saveUserInfo(key: String, userInfo: UserInfo) = put(key, userInfo)

    fun savePhotoPapers(key: String, photoPapers: Array<PhotoPaper>) = put(key, photoPapers)

    /** The paper open in the camera; an empty one (nothing left) before any is opened. */
    fun getPhotoPaper(): OpenPhotoPaper = get(OPEN_PHOTO_PAPER_KEY, OpenPhotoPaper::class.java) ?: OpenPhotoPaper()

    fun savePhotoPaper(photoPaper: OpenPhotoPaper?) = put(OPEN_PHOTO_PAPER_KEY, photoPaper)

    /**
     * Alias of getPhotoPaper; both read OPEN_PHOTO_PAPER_KEY.
     */
    fun getOpenPhotoPaper() = getPhotoPaper()

    fun saveOpenPhotoPaper(photoPaper: OpenPhotoPaper?) = savePhotoPaper(photoPaper)

    /**
     * Stored as a JSON object with the keys purchaseData and signature.
     */
    fun savePendingOrder(purchaseData: String, signature: String) =
            put(PENDING_ORDER_KEY, mapOf("purchaseData" to purchaseData, "signature" to signature))

    /**
     * Locale.US keeps the decimal point a dot on every device locale; 3.456 gives "3.46" and 3
     * gives "3.00".
     */
    fun formatMoney(money: Double): String = String.format(Locale.US, "%.2f", money)

    /**
     * Only the in-memory gallery list is dropped; the preferences and the table stay as they are.
     */
    fun clear() {
        galleryCache = null
    }

    /**
     * Writes the framed picture and the filtered original, and adds their row to the Gallery table.
     */
    fun savePicture(result: Bitmap?, filtered: Bitmap, timeStamp: Long, frameHint: String, address: Address?, activity: Activity): GalleryItemModel? {
        // Without a framed picture, no file is written and no row is added.
        if (result == null) return null
        // One millisecond time names both files and becomes the row's time; for example, time 42
        // gives POP-42.png and .origin/ORIGIN-42.png.
        val time = System.currentTimeMillis()
        val file = File(getRootDir(), "POP-$time.png")
        val origin = File(getRootDir(), ".origin/ORIGIN-$time.png")
        // The original is written only after the framed file succeeds, and either failure returns
        // null before any row is added.
        if (!saveBitmap(result, file.path) || !saveBitmap(filtered, origin.path)) return null
        // The caller's timeStamp is stored as the frame id, apart from the file time.
        val item = GalleryItemModel(uri = Uri.fromFile(file).toString(), photoFrameName = frameHint, photoFrameID = timeStamp,
                originImageUri = Uri.fromFile(origin).toString(), country = address?.countryName, locality = address?.locality,
                subLocality = address?.subLocality, time = time)
        popDBHelper.use { insert("Gallery", null, item.toValues()) }
        // The cached list no longer matches the table, so it is dropped.
        galleryCache = null
        return item
    }

    /**
     * A cached list is returned as it is; otherwise the whole table is read, and also stores the
     * result as the new cache.
     */
    fun getGalleryItems(): List<GalleryItemModel> = galleryCache ?: popDBHelper.use {
        val list = ArrayList<GalleryItemModel>()
        // The cast makes the order numeric whatever the column's declared type; compared as text
        // in descending order, "9" would come before "10".
        query("Gallery", null, null, null, null, null, "CAST(${PopDataModule.FRAME_TIME} AS INTEGER) DESC").use {
            while (it.moveToNext()) {
                // A null frame name becomes an empty string; the other text columns are passed on
                // as read.
                list.add(GalleryItemModel(uri = it.getString(it.getColumnIndex(PopDataModule.FRAME_URL)),
                        photoFrameName = it.getString(it.getColumnIndex(PopDataModule.FRAME_NAME)) ?: "",
                        photoFrameID = it.getLong(it.getColumnIndex(PopDataModule.FRAME_ID)),
                        originImageUri = it.getString(it.getColumnIndex(PopDataModule.FRAME_ORIGIN_URL)),
                        country = it.getString(it.getColumnIndex(PopDataModule.FRAME_COUNTRY)),
                        locality = it.getString(it.getColumnIndex(PopDataModule.FRAME_LOCALITY)),
                        subLocality = it.getString(it.getColumnIndex(PopDataModule.FRAME_SUB_LOCALITY)),
                        time = it.getLong(it.getColumnIndex(PopDataModule.FRAME_TIME))))
            }
        }
        list
    }.also { galleryCache = it }

    /**
     * Wraps the current gallery list, whether cached or freshly queried.
     */
    fun getGalleryPhotoModel(): GalleryPhotoModel? = GalleryPhotoModel(getGalleryItems())

    /** The row keeps its shot time, which identifies it while its picture moves to a new file. */
    fun updateItem(item: GalleryItemModel) {
        // The time is bound as a string argument (time 42 binds "42"), so every row with that time
        // gets the new values.
        popDBHelper.use { update("Gallery", item.toValues(), "${PopDataModule.FRAME_TIME} = ?", arrayOf(item.time.toString())) }
        galleryCache = null
    }

    fun delete(items: List<GalleryItemModel>): Boolean {
        var deleted = true
        popDBHelper.use {
            for (item in items) {
                // The delete call comes first in the expression, so it runs for every item even
                // after an earlier miss; && then keeps any earlier false.
                deleted = delete("Gallery", "${PopDataModule.FRAME_URL} = ?", arrayOf(item.uri)) > 0 && deleted
                // Both the framed file and the original are removed from disk whether or not a row
                // matched; a null originImageUri is skipped.
                listOf(item.uri, item.originImageUri).forEach { uri -> uri?.let { File(Uri.parse(it).path).delete() } }
            }
        }
        galleryCache = null
        return deleted
    }

    fun saveBitmap(bitmap: Bitmap?, path: String): Boolean {
        if (bitmap == null) return false
        val file = File(path)
        // If the folders can't be made, opening the stream throws FileNotFoundException, an
        // IOException, and the method returns false.
        file.parentFile?.mkdirs()
        return try {
            // The result is compress's own success flag; PNG is lossless, so the quality value of
            // 100 is ignored.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: IOException) {
            false
        }
    }

    /**
     * The picture at [url] as the share type wants it: the file itself, with 173 px of white on either side, or
     * scaled onto the shadow background; null when it can't be read.
     */
    fun getImageUri(activity: Activity, url: String, shareType: Int): Uri? {
        // A url whose parsed path is null returns null, and so does a missing or undecodable file
        // on the next line.
        val source = File(Uri.parse(url).path ?: return null)
        val bitmap = BitmapFactory.decodeFile(source.path) ?: return null
        val output = when (shareType) {
            // 173 px goes on each side: a 1000x800 picture becomes a 1346x800 bitmap with the
            // photo drawn at x=173.
            ShareHelper.shareTypeLeftRight -> Bitmap.createBitmap(bitmap.width + 346, bitmap.height, Bitmap.Config.ARGB_8888).also {
                Canvas(it).apply { drawColor(Color.WHITE); drawBitmap(bitmap, 173f, 0f, null) }
            }
            ShareHelper.shareTypeAround -> {
                val shadow = BitmapFactory.decodeResource(activity.resources, R.drawable.shadow_background)
                Bitmap.createBitmap(shadow.width, shadow.height, Bitmap.Config.ARGB_8888).also {
                    val matrix = Matrix().apply {
                        // The picture is scaled to 77% and then centred: a 1000x800 picture on a
                        // 1200x1000 shadow becomes 770x616 drawn at (215, 192).
                        postScale(0.77f, 0.77f)
                        postTranslate((shadow.width - bitmap.width * 0.77f) / 2, (shadow.height - bitmap.height * 0.77f) / 2)
                    }
                    Canvas(it).apply { drawBitmap(shadow, 0f, 0f, null); drawBitmap(bitmap, matrix, null) }
                }
            }
            else -> return Uri.fromFile(source)
        }
        // The name joins the source name and the share type, so source POP-42.png with type t is
        // saved as cacheImages/POP-42-t.png; each type keeps its own file, and repeat calls
        // overwrite it.
        val file = File(activity.cacheDir, "cacheImages/${source.nameWithoutExtension}-$shareType.png")
        return if (saveBitmap(output, file.path)) Uri.fromFile(file) else null
    }

    /**
     * Same as saveToGallery.
     */
    fun saveImage(uri: String, activity: Activity) = saveToGallery(uri, activity)

    /** Copies the picture into the device's public pictures folder and has the media scanner add it. */
    fun saveToGallery(uri: String, context: Context): Boolean {
        val source = File(Uri.parse(uri).path ?: return false)
        if (!source.exists()) return false
        // The copy lands in Pictures/Pop/ under the source's file name, with Pop taken from
        // rootDirName().
        val target = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "${rootDirName()}/${source.name}")
        target.parentFile?.mkdirs()
        // Overwrite is on, so an existing copy with the same name is replaced; a failed copy
        // throws instead of returning false.
        source.copyTo(target, true)
        // Asks the media scanner to index the new file so that it shows up in gallery apps.
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)))
        return true
    }

    /**
     * Maps each model field to its column; getGalleryItems reads back the same column names.
     */
    private fun GalleryItemModel.toValues() = ContentValues().apply {
        put(PopDataModule.FRAME_URL, uri)
        put(PopDataModule.FRAME_NAME, photoFrameName)
        put(PopDataModule.FRAME_ID, photoFrameID)
        put(PopDataModule.FRAME_ORIGIN_URL, originImageUri)
        put(PopDataModule.FRAME_COUNTRY, country)
        put(PopDataModule.FRAME_LOCALITY, locality)
        put(PopDataModule.FRAME_SUB_LOCALITY, subLocality)
        put(PopDataModule.FRAME_TIME, time)
    }

    companion object {
        const val USER_INFO_KEY = "user_info"
        /**
         * Same value as USER_INFO_KEY.
         */
        const val userInfoKey = USER_INFO_KEY
        const val PHOTO_PAPER_KEY = "photo_papers"
        private const val OPEN_PHOTO_PAPER_KEY = "open_photo_paper"
        private const val PENDING_ORDER_KEY = "pending_order"
        private const val FIRST_TIME_KEY = "first_time"
        private const val PRINT_ALERT_KEY = "print_alert"

        fun rootDirName() = "Pop"
        fun resDirName() = "res"
    }
}
