package com.draravik.pop.ui.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.support.media.ExifInterface
import com.draravik.pop.R
import com.draravik.pop.ui.view.ConversionView
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.toast
import java.io.File
import java.io.FileOutputStream

/**
 * Importing a picture for the camera screen: pick one from the device, then save its centred square into the
 * conversion-tmp.png that CameraPresenter.conversion() prepared, and report RESULT_OK.
 */
class ConversionPresenter(override val view: ConversionView, private val activity: Activity) : Presenter<ConversionView> {

    fun pickPicture() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, REQUEST_PICK_PICTURE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_PICK_PICTURE) {
            val uri = data?.data
            if (resultCode == Activity.RESULT_OK && uri != null) {
                view.startCropProcess(uri, cropDstFile().path)
            } else {
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
        }
    }

    /**
     * Saves the centred square of the picture at [uri], upright, to [dstPath] and closes the screen with
     * RESULT_OK (RESULT_CANCELED when the picture can't be read).
     */
    fun crop(uri: Uri, dstPath: String) {
        launch(UI) {
            val saved = async(CommonPool) { saveSquare(uri, dstPath) }.await()
            if (!saved) {
                activity.toast(R.string.error_occurs)
            }
            activity.setResult(if (saved) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    // the file CameraPresenter decodes once this screen returns RESULT_OK
    private fun cropDstFile() = File(activity.getDir("conversion", Context.MODE_PRIVATE), "conversion-tmp.png")

    private fun saveSquare(uri: Uri, dstPath: String): Boolean {
        val resolver = activity.contentResolver
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        // a bounds-only decode gives no bitmap, just the size
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return false
        // halve while the shorter side stays at least MAX_SIDE
        var sampleSize = 1
        while (Math.min(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        val source = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return false
        val orientation = resolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } ?: ExifInterface.ORIENTATION_NORMAL
        val matrix = Matrix()
        matrix.setRotate(when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        })
        val side = Math.min(source.width, source.height)
        val square = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side, matrix, true)
        return FileOutputStream(dstPath).use { square.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        const val REQUEST_PICK_PICTURE = 1
        // pictures are kept at least this many pixels on their shorter side
        private const val MAX_SIDE = 1080
    }
}
