/*
 * The activity links the camera page and CameraPresenter. ui and presenter are lateinit and are
 * set only through injectDependencies, so nothing here may touch them before it runs. The MainView
 * members read the page's lateinit views, so they also need createView to have run. Start-up syncs
 * run in onCreate, and the workaround runs only between onResume and onPause. Activity and
 * permission results reach the presenter after the framework has handled them.
 */
package com.draravik.pop.ui.pages.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import com.draravik.pop.base.di.ApplicationComponent
import com.draravik.pop.base.di.subcomponent.main.MainActivityModule
import com.draravik.pop.push.AliasTagsHelper
import com.draravik.pop.ui.actionprocessor.IMainActionProcessor
import com.draravik.pop.ui.activity.BaseAnkoActivity
import com.draravik.pop.ui.pages.gallery.GalleryActivity
import com.draravik.pop.ui.presenter.CameraPresenter
import com.draravik.pop.ui.showcase.ShowCaseActivity
import com.draravik.pop.ui.view.MainView
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import javax.inject.Inject

/**
 * The camera screen (launcher). The page's controls come here and go on to [presenter]; the presenter draws on
 * the page through [MainView].
 */
class MainActivity : BaseAnkoActivity<MainPage>(), MainView, IMainActionProcessor {

    @Inject override lateinit var ui: MainPage
    @Inject lateinit var presenter: CameraPresenter

    override fun injectDependencies(applicationComponent: ApplicationComponent) {
        // This builds a subcomponent from a MainActivityModule holding this activity and lets it
        // fill the two @Inject fields.
        applicationComponent.plus(MainActivityModule(this)).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These run once for each creation of the activity, including re-creation after a
        // configuration change. The work in onResume repeats each time the screen comes back.
        presenter.syncLocation()
        presenter.upgradeCheck()
        presenter.syncUserInfo()
        presenter.syncUserPhonePapersFromServer()
        AliasTagsHelper.getInstance().sync(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.syncPhotoFrame()
        presenter.startWorkAround()
    }

    override fun onPause() {
        // The workaround is stopped before super.onPause, mirroring onResume, where it starts
        // after super.onResume.
        presenter.stopWorkAround()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on unfiltered, so the presenter sees every request code.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // IMainActionProcessor

    override fun takePicture() {
        // The last printed picture is hidden before capture so the live preview shows.
        // showPaperFrame makes it visible again with the blank paper.
        ui.capturedPicture.visibility = View.GONE
        presenter.takePicture()
    }

    override fun switchCamera() = presenter.switchCamera()

    override fun switchFlash(isFlashOn: Boolean) = presenter.switchFlash(isFlashOn)

    override fun switchFocus(isChecked: Boolean) = presenter.switchFocus(isChecked)

    /**
     * The gallery opens directly, without the presenter. Anko's startActivity builds an explicit
     * Intent for the class with no extras.
     */
    override fun openGallery() = startActivity<GalleryActivity>()

    override fun conversion() = presenter.conversion()

    override fun openShowCase() = startActivity<ShowCaseActivity>()

    override fun share() = presenter.share()

    override fun scrawl() = presenter.scrawl()

    override fun preview() = presenter.preview()

    // MainView

    override val previewTexture: TextureView get() = ui.previewTexture

    /**
     * This is null until the TextureView's surface is available, so the presenter has to cope with
     * a preview that is not ready.
     */
    override val previewSurfaceTexture: SurfaceTexture? get() = ui.previewTexture.surfaceTexture

    override val photoFrameImage: ImageView get() = ui.photoFrameImage

    override val photoFrameShadow: ImageView get() = ui.photoFrameShadow

    override val galleryThumbImage: ImageView get() = ui.galleryThumb

    override fun showNoPaperHint() {
        ui.noPaperHint.visibility = View.VISIBLE
    }

    override fun hideNoPaperHint() {
        ui.noPaperHint.visibility = View.GONE
    }

    override fun setPaperNumberIcon(resId: Int) {
        ui.paperNumber.setImageResource(resId)
    }

    /**
     * The used paper comes out blank in its cover colour while the picture is processed; the next paper moves up
     * into the slot.
     */
    override fun showPaperFrame(frame: Bitmap, color: Int) {
        // A new ARGB bitmap of the frame's size is filled with color, and the frame is drawn over
        // it. Wherever the frame is transparent, the cover colour shows. For example, a 300 x 360
        // px frame gives a 300 x 360 px paper.
        val paper = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(paper)
        canvas.drawColor(color)
        canvas.drawBitmap(frame, 0f, 0f, null)
        ui.capturedPicture.setImageBitmap(paper)
        ui.capturedPicture.visibility = View.VISIBLE
        // The shadow slides up by 8 dp, the same as the topMargin MainPage gives it, so the next
        // paper lines up where the current one was.
        ui.photoFrameShadow.animate().translationY(-dip(8).toFloat()).start()
    }

    /**
     * The finished picture replaces the blank paper and becomes the gallery thumbnail; the paper slot shows the
     * papers now left.
     */
    override fun showCapturedPicture(picture: Bitmap) {
        ui.capturedPicture.setImageBitmap(picture)
        ui.capturedPicture.visibility = View.VISIBLE
        ui.galleryThumb.setImageBitmap(picture)
        presenter.updatePhotoFrameHint()
    }

    override fun showGalleryThumb(uri: String) {
        ui.galleryThumb.setImageURI(Uri.parse(uri))
    }

    override fun applyMatrix(matrix: Matrix) {
        // setTransform only changes how the camera image is drawn inside the TextureView, not the
        // view's size or position.
        ui.previewTexture.setTransform(matrix)
    }
}
