package com.draravik.pop.ui.view

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.support.annotation.DrawableRes
import android.view.TextureView
import android.widget.ImageView

/**
 * The camera screen as CameraPresenter sees it; the implementer is the Activity itself.
 */
interface MainView {
    /** the camera preview */
    val previewTexture: TextureView
    val previewSurfaceTexture: SurfaceTexture?
    /** thumbnail of the paper the next shot is printed on */
    val photoFrameImage: ImageView
    /** thumbnail of the paper after it */
    val photoFrameShadow: ImageView
    /** thumbnail of the newest picture; opens the gallery */
    val galleryThumbImage: ImageView

    fun showNoPaperHint()
    fun hideNoPaperHint()
    fun setPaperNumberIcon(@DrawableRes resId: Int)
    /** the paper of a shot being printed: its frame, with the cover colour in the photo window */
    fun showPaperFrame(frame: Bitmap, color: Int)
    /** the finished picture of a shot */
    fun showCapturedPicture(picture: Bitmap)
    fun showGalleryThumb(uri: String)
    fun applyMatrix(matrix: Matrix)
}
