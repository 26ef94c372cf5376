/*
 * Drives a camera2 still-capture screen that fills a limited stock of photo paper. It opens the
 * chosen lens on a background handler thread and streams a preview into the view's TextureView. On
 * a shutter press it runs an autofocus/auto-exposure state machine, captures a JPEG into an
 * ImageReader, and crops that image to a centred square that is rotated, and mirrored for the
 * front lens. A coroutine then layers effects and a filter, pastes the result into the selected
 * frame, saves it through DataManager and decrements the paper count. Fields such as state,
 * cameraDevice and captureSession are touched from both the UI thread and the camera thread, and
 * cameraOpenCloseLock serialises opening against closing. startWorkAround must run before any
 * camera use and stopWorkAround when leaving; permissions, the conversion and preview results, and
 * server sync for user info and papers are handled here too.
 */
package com.draravik.pop.ui.presenter

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.CursorIndexOutOfBoundsException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.media.ImageReader
import android.media.MediaActionSound
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.provider.Settings
import android.support.media.ExifInterface
import android.support.v4.app.ActivityCompat
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.draravik.pop.R
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.PhotoFrameChecker
import com.draravik.pop.base.di.PopApi
import com.draravik.pop.base.di.UpgradeChecker
import com.draravik.pop.base.di.subcomponent.ShareHelper
import com.draravik.pop.filter.applyFilter
import com.draravik.pop.filter.prepareBitmap
import com.draravik.pop.model.GalleryItemModel
import com.draravik.pop.model.OpenPhotoPaper
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.model.Result
import com.draravik.pop.model.UserInfo
import com.draravik.pop.scrawl.ActivityScrawl
import com.draravik.pop.stats.StatsKeys
import com.draravik.pop.stats.logEvent
import com.draravik.pop.ui.pages.conversion.ConversionActivity
import com.draravik.pop.ui.pages.main.MainConstants
import com.draravik.pop.ui.pages.preview.PreviewActivity
import com.draravik.pop.ui.view.MainView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Permission results for the camera and storage requests made below arrive through the
 * OnRequestPermissionsResultCallback interface this presenter implements.
 */
open class CameraPresenter(open val view: MainView,
                           private val activity: Activity,
                           val dataManager: DataManager,
                           private val popApi: PopApi,
                           private val popUpgradeChecker: UpgradeChecker,
                           private val photoFrameChecker: PhotoFrameChecker,
                           val shareHelper: ShareHelper) : ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Nullable because simpleName is null for anonymous classes; used only as the log tag for lock
     * timeouts.
     */
    private val tag: String? by lazy { this::class.simpleName }

    /*
     * used for decoding photo frames and taken pictures
     */
    private val bitmapOptions by lazy {
        // One shared options object serves every decode here: frames, thumbnails, effect
        // drawables, the converted file and nothing else, so changing it changes all of them at
        // once.
        DecodeOptionsFactory()
    }

    /**
     * Assigned in processImage or the conversion result before pictureProcess runs.
     * combinePicAndPhotoFrame draws the picture into this bitmap in place and returns it, so
     * Canvas needs it to be mutable.
     */
    private lateinit var selectedPhotoFrameBitmap: Bitmap
    /**
     * Hand-off from the decode step to pictureProcess; when it is still null, pictureProcess
     * returns null and nothing is saved.
     */
    private var capturedBitmap: Bitmap? = null

    /**
     * These matrices are reused on every shot, but each use starts with a set call (setTranslate,
     * setScale), so earlier values never accumulate.
     */
    private val lightEffectScaleMatrix by lazy(LightEffectMatrixFactory)
    private val dustEffectScaleMatrix by lazy(DustEffectMatrixFactory)
    private val matrix by lazy(FrameMatrixFactory)

    /**
     * Used only when pasting the processed picture into the frame in combinePicAndPhotoFrame.
     */
    private val paint by lazy {
        DstOverPaintFactory()
    }

    /**
     * Draws both the light layer and the dust layer in pictureProcess.
     */
    private val lightenEffectPaint by lazy {
        LightenPaintFactory()
    }

    /**
     * Draws the corner-darkening layer in pictureProcess.
     */
    private val darkenEffectPaint by lazy {
        MultiplyPaintFactory()
    }

    /**
     * Looked up by display rotation in getOrientation.
     */
    private val orientations by lazy(OrientationAngleTable)


    /**
     * When this is 1, createCameraPreviewSession sets cropRegion and captureStillPicture reuses
     * it. It changes only through switchFocus, which reopens the camera so the new session picks
     * it up.
     */
    private var focusMode = 0/*0 for normal & 1 for cropped zoom*/
    /**
     * Set only while focusMode is 1; otherwise it keeps its last value but is not applied.
     */
    private var cropRegion: Rect? = null
    private var flashLightOn = false
    private lateinit var cameraId: String
    /**
     * Written on the camera handler thread by the state callback and read from the UI thread and
     * coroutine threads, so it is volatile.
     */
    @Volatile
    private var cameraDevice: CameraDevice? = null
    private var location: Location? = null
    /**
     * Loaded by syncPhotoFrame; conversion, takePicture and stopWorkAround read photoPaper.left,
     * so syncPhotoFrame has to run first or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var photoPaper: OpenPhotoPaper
    /**
     * Created empty by prepareCropDstFile before ConversionActivity starts, then decoded in
     * onActivityResult for REQUEST_CONVERSION.
     */
    private var cropDstFile: File? = null
    /**
     * True when the lens lists any AF mode other than OFF; takePicture uses it to choose between
     * the lock sequence and a direct capture.
     */
    private var afSupported: Boolean = false

    /**
     * Once set, requestCameraPermission and requestStoragePermission stop calling the system
     * prompt on their non-rationale path.
     */
    private var cameraPermissionDenied = false
    private var storagePermissionDenied = false

    /**
     * Created in the session's onConfigured and closed in closeCameraSync.
     */
    private var captureSession: CameraCaptureSession? = null
    /**
     * The built repeating preview request; unlockFocus restarts it, so later edits to the builder
     * do not reach the repeating stream.
     */
    private var previewRequest: CaptureRequest? = null
    /**
     * Kept so one-shot trigger requests (AF start, precapture, AF cancel) reuse the preview target
     * and settings.
     */
    private var previewRequestBuilder: CaptureRequest.Builder? = null

    private var flashSupported = false
    /**
     * Receives still JPEGs; recreated by each setUpCameraOutput and closed in closeCameraSync.
     */
    private var imageReader: ImageReader? = null
    private var previewSize: Size? = null
    /**
     * Camera state, session, capture-result and image-available callbacks run on this thread
     * through backgroundHandler.
     */
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var pictureSize: Size? = null

    /**
     * Blocks a second shutter press until the processed picture is shown, a capture fails, or a
     * storage-permission result arrives.
     */
    @Volatile
    private var captureIsBusy = false
    /**
     * Guards that prevent overlapping close/reopen cycles; they are cleared in onOpened, in
     * onError, or when closeCameraSync fails.
     */
    private var switchFocusIsBusy = false
    private var switchCameraIsBusy = false

    /**
     * paperFrameId is passed to applyFilter, and photoFrameHint is the paper code saved with the
     * picture; both are captured at shot time.
     */
    private var paperFrameId = -1
    private var photoFrameHint = ""
    /**
     * Reset with setRotate for each image in processImage.
     */
    private val correctMatrix by lazy(PhotoMatrixFactory)
    private var sensorOrientation = 0
    /**
     * Counts PASSIVE_FOCUSED results while waiting for a lock; captureStillPicture resets it to 0.
     */
    private var afPassiveFocusStateTimes = 0
    /**
     * The last saved picture. pictureProcess clears it at the start, so share, scrawl and preview
     * show the processing toast until the save finishes.
     */
    private var galleryItem: GalleryItemModel? = null

    /**
     * The lazy listeners are built once and reused each time the camera is reopened.
     */
    private val surfaceTextureListener by lazy { createSurfaceTextureListener() }
    private val stateCallback by lazy { createStateCallback() }
    private val onImageAvailableListener by lazy { createOnImageAvailableListener() }
    private val captureCallback by lazy { createCaptureCallback() }
    private val shotSound by lazy { MediaActionSound() }

    /**
     * Capture state machine read by the capture callback. captureStillPictureWithLock and
     * runPrecaptureSequence set it before issuing their request, so the first result already sees
     * the new state.
     */
    private var state: Int = MainConstants.STATE_PREVIEW
    /**
     * Preview size selection favours the size closest to 1:1, which matches the square crop of the
     * final picture.
     */
    private val aspectRatio = 1f
    /**
     * Toggled by switchCamera; it also decides mirroring in processImage and which stats event is
     * logged.
     */
    private var lensFacing = CameraCharacteristics.LENS_FACING_BACK
    /**
     * A single permit. openCamera takes it, and it is returned later by onConfigured,
     * onConfigureFailed, the early exit in createCameraPreviewSession, onDisconnected or onError.
     * closeCameraSync therefore waits up to 2.5 s for an open that is still in flight.
     */
    private val cameraOpenCloseLock = Semaphore(1)
    /**
     * Serialises creating the camera thread against tearing it down.
     */
    private val backgroundThreadLock = Semaphore(1)

    private fun createOnImageAvailableListener(): ImageReader.OnImageAvailableListener {
        // Registered with backgroundHandler in setUpCameraOutput, so processImage runs on the
        // camera thread.
        return ImageReader.OnImageAvailableListener { reader -> processImage(reader) }
    }

    private fun createSurfaceTextureListener(): TextureView.SurfaceTextureListener {
        return object : TextureView.SurfaceTextureListener {

            override fun onSurfaceTextureAvailable(texture: SurfaceTexture?, width: Int, height: Int) {
                // The texture was not ready when startWorkAround ran, so the camera opens here
                // with the texture's size.
                openCamera(width, height, lensFacing)
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture?, width: Int,
                                                     height: Int) {
                // Recomputes the preview transform for the new view size without reopening the
                // camera.
                configureTransform(width, height)
            }

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture?): Boolean {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture?) {
            }
        }
    }

    private fun createStateCallback(): CameraDevice.StateCallback {
        return object : CameraDevice.StateCallback() {

            override
            /**
             * Runs on the camera thread. The lock taken by openCamera is not released here; the
             * session callbacks in createCameraPreviewSession release it.
             */
            fun onOpened(cameraDevice: CameraDevice?) {
                this@CameraPresenter.cameraDevice = cameraDevice
                createCameraPreviewSession()
                switchCameraIsBusy = false
                switchFocusIsBusy = false
            }

            override
            /**
             * The device is closed and dropped, and the permit from openCamera is returned so a
             * later close or open does not wait for it.
             */
            fun onDisconnected(cameraDevice: CameraDevice?) {
                cameraDevice?.close()
                cameraOpenCloseLock.release()
                this@CameraPresenter.cameraDevice = null
            }

            override
            /**
             * Same cleanup as onDisconnected, and it also clears both switch guards so the user
             * can retry; the error code appears in the toast.
             */
            fun onError(cameraDevice: CameraDevice?, error: Int) {
                cameraDevice?.close()
                cameraOpenCloseLock.release()
                this@CameraPresenter.cameraDevice = null
                switchCameraIsBusy = false
                switchFocusIsBusy = false
                activity.toast("camera state error: error: $error")
            }

        }
    }

    private fun createCaptureCallback(): CameraCaptureSession.CaptureCallback {
        return object : CameraCaptureSession.CaptureCallback() {
            /**
             * Worked path: a shutter press sets WAITING_LOCK. If AF locks and AE has converged,
             * the state becomes PICTURE_TAKEN and the still is shot. If AE has not converged,
             * precapture moves the state to WAITING_PRECAPTURE, then to WAITING_NON_PRECAPTURE
             * once AE reports PRECAPTURE or FLASH_REQUIRED, and the still is shot once AE leaves
             * PRECAPTURE.
             */
            private fun process(result: CaptureResult) {
                when (state) {
                    MainConstants.STATE_PREVIEW -> {
                    }
                    MainConstants.STATE_WAITING_LOCK -> {
                        val afState = result.get(CaptureResult.CONTROL_AF_STATE)
                        when {
                            afState == null -> {
                                // A null AF state means the device reports no AF, so the still is
                                // shot at once. PICTURE_TAKEN has no branch, so later results do
                                // nothing.
                                state = MainConstants.STATE_PICTURE_TAKEN
                                captureStillPicture()
                            }
                            afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED -> {
                                val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                                if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                                    state = MainConstants.STATE_PICTURE_TAKEN
                                    captureStillPicture()
                                } else {
                                    runPrecaptureSequence()
                                }
                            }
                            // Continuous AF has settled without locking. Results 1 to 3 only
                            // count, and the 4th (counter above 3) shoots the still and returns
                            // the state to PREVIEW so later results are ignored.
                            afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED -> {
                                afPassiveFocusStateTimes++
                                if (afPassiveFocusStateTimes > 3) {
                                    captureStillPicture()
                                    state = MainConstants.STATE_PREVIEW
                                }
                            }
                        }
                    }
                    MainConstants.STATE_WAITING_PRECAPTURE -> {
                        val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                        if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                            state = MainConstants.STATE_WAITING_NON_PRECAPTURE
                        }
                    }
                    MainConstants.STATE_WAITING_NON_PRECAPTURE -> {
                        val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                        if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                            state = MainConstants.STATE_PICTURE_TAKEN
                            captureStillPicture()
                        }
                    }
                }
            }

            override
            fun onCaptureProgressed(session: CameraCaptureSession,
                                    request: CaptureRequest,
                                    partialResult: CaptureResult) {

                // Partial results also feed the state machine, so it can advance before the full
                // result arrives.
                process(partialResult)
            }

            override
            fun onCaptureCompleted(session: CameraCaptureSession,
                                   request: CaptureRequest,
                                   result: TotalCaptureResult) {
                process(result)
            }
        }
    }

    /**
     * Requires at least one sheet left. The temporary file is made before the activity starts
     * because onActivityResult decodes the picture from it.
     */
    fun conversion() {
        if (photoPaper.left == 0) {
            view.showNoPaperHint()
        } else {
            prepareCropDstFile()
            val activityConversion = Intent(activity, ConversionActivity::class.java)
            activity.startActivityForResult(activityConversion, MainConstants.REQUEST_CONVERSION)
        }
    }

    /**
     * Checks run in this order: camera permission, remaining paper, storage permission, a capture
     * already busy, then the shot. A missing camera permission leads to the app-settings screen
     * rather than the system prompt.
     */
    fun takePicture() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            activity.alert(R.string.confirm_camera_granted, R.string.camera_grant) {
                positiveButton(R.string.confirm) { dialog ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    activity.startActivity(intent)
                    dialog.dismiss()
                }
                negativeButton(R.string.cancel) { dialog ->
                    dialog.dismiss()
                }
            }.show()
        } else if (photoPaper.left == 0) {
            view.showNoPaperHint()
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission()
        } else if (captureIsBusy) {
            activity.toast(R.string.picture_processing)
        } else {
            // Set before the shot starts, so a tap during capture or processing only shows the
            // processing toast.
            captureIsBusy = true
            playShotSound()

            if (afSupported) {
                captureStillPictureWithLock()
            } else {
                captureStillPicture()
            }
        }
    }

    fun isFirstTime(): Boolean {
        return dataManager.isFirstTime()
    }

    fun setFirstTime(firstTime: Boolean) {
        dataManager.setFirstTime(firstTime)
    }

    fun share() {
        // A null galleryItem means the last picture is not saved yet, so a toast is shown instead
        // of sharing.
        galleryItem?.let {
            launch(UI) {
                shareHelper.share(listOf(it.uri))
            }
        } ?: activity.toast(R.string.picture_processing)
    }

    fun scrawl() {
        galleryItem?.let {
            // This is started with REQUEST_PREVIEW, so an item returned by the scrawl screen
            // replaces galleryItem in onActivityResult just as a preview result does.
            activity.startActivityForResult(Intent(activity, ActivityScrawl::class.java).putExtra("INTENT_MODEL", it), MainConstants.REQUEST_PREVIEW)
        } ?: activity.toast(R.string.picture_processing)
    }

    fun preview() {
        galleryItem?.let {
            activity.startActivityForResult(Intent(activity, PreviewActivity::class.java).putExtra(PreviewActivity.EXTRA, it), MainConstants.REQUEST_PREVIEW)
        } ?: activity.toast(R.string.picture_processing)
    }

    fun updatePhotoFrameHint() {
        // The current frame's thumbnail goes into photoFrameImage and the next frame's into the
        // shadow view. A null thumbnail shows transparent colour, and the shadow's offset is reset
        // to 0.
        var bitmap = photoPaper.getCurrentPhotoFrameThumbnail(activity.resources, bitmapOptions)
        if (bitmap != null) {
            view.photoFrameImage.setImageBitmap(bitmap)
        } else {
            view.photoFrameImage.setImageResource(R.color.transparent)
        }

        view.photoFrameShadow.translationY = 0f

        bitmap = photoPaper.getNextPhotoFrameThumbnail(activity.resources, bitmapOptions)

        if (bitmap != null) {
            view.photoFrameShadow.setImageBitmap(bitmap)
        } else {
            view.photoFrameShadow.setImageResource(R.color.transparent)
        }

    }

    private fun minusPhotoFrameLeft() {
        // Decrements the count, persists it and refreshes the number icon; callers check left == 0
        // before shooting.
        photoPaper.left--
        dataManager.savePhotoPaper(photoPaper)
        setPhotoFrameLeft(photoPaper.left)
    }

    fun syncPhotoFrame() {
        // Reloads the paper from DataManager, refreshes the counter and thumbnails, and shows the
        // empty hint at zero.
        photoPaper = dataManager.getPhotoPaper()
        val left = photoPaper.left
        setPhotoFrameLeft(left)
        updatePhotoFrameHint()
        if (left == 0) {
            view.showNoPaperHint()
        }
    }

    fun startWorkAround() {
        // The camera thread is started first because openCamera hands backgroundHandler to the
        // camera. The camera opens now if the texture exists; otherwise the listener opens it
        // later. The gallery thumbnail is loaded only with read permission, and its query runs
        // through async off the main thread.
        launch(UI) {
            startBackgroundThread()
            if (view.previewTexture.isAvailable) {
                openCamera(view.previewTexture.width, view.previewTexture.height, lensFacing)
            } else {
                view.previewTexture.surfaceTextureListener = surfaceTextureListener
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return@launch
            }
            val path = async { queryFirstImageThumbnail() }.await()
            if (path != null) {
                Glide.with(activity).load(path).apply(RequestOptions.centerCropTransform()).into(view.galleryThumbImage)
            }
        }
    }

    fun stopWorkAround() {
        launch(UI) {
            // Closes the camera before stopping the thread that delivers its callbacks.
            if (photoPaper.left == 0) {
                view.hideNoPaperHint()
            }
            closeCameraSync()
            stopBackgroundThread()
        }
    }

    fun syncLocation() {
        try {
            val locationService = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Uses the last known network fix. A SecurityException leaves the previous location in
            // place; getUserLocationCity reads this value at save time.
            location = locationService.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }

    }

    fun switchCamera() {
        // The lens flips before closing. closeCameraSync can wait up to 2.5 s, so it runs in
        // async. The guard is cleared by onOpened or onError, or here when closing fails.
        if (!switchCameraIsBusy) {
            switchCameraIsBusy = true

            lensFacing = if (lensFacing != CameraCharacteristics.LENS_FACING_FRONT) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK

            launch(UI) {
                val result = async {
                    closeCameraSync()
                }.await()
                if (result) {
                    openCamera(view.previewTexture.width, view.previewTexture.height, lensFacing)
                } else {
                    activity.toast(R.string.error_occurs)
                    switchCameraIsBusy = false
                }
            }
        }
    }

    fun switchFlash(isFlashOn: Boolean) {
        // Only stores the choice; it takes effect on the next capture through setAutoFlashMode.
        flashLightOn = isFlashOn
    }

    fun switchFocus(isChecked: Boolean) {
        // Unchecked maps to 0 and checked to 1. Reopening rebuilds the session so the crop region
        // is added or left out.
        if (!switchFocusIsBusy) {
            switchFocusIsBusy = true

            focusMode = if (!isChecked) 0 else 1
            launch(UI) {
                val result = async { closeCameraSync() }.await()
                if (result) {
                    openCamera(view.previewTexture.width, view.previewTexture.height, lensFacing)
                } else {
                    activity.toast(R.string.error_occurs)
                    switchFocusIsBusy = false
                }
            }
        }
    }

    fun upgradeCheck() {
        launch(UI) {
            // Casts view to Activity, so the view must be an Activity.
            popUpgradeChecker.check(view as Activity, false)
        }
    }

    fun syncUserInfo() {
        // Fetches on the io scheduler and saves on the main thread; null data and errors are
        // ignored.
        popApi.getUserInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                .subscribe(object : DisposableObserver<Result<UserInfo>>() {
                    override fun onNext(result: Result<UserInfo>) {
                        if (result.data != null) {
                            dataManager.saveUserInfo(DataManager.USER_INFO_KEY, result.data)
                        }
                    }

                    override fun onError(throwable: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    fun syncUserPhonePapersFromServer() {
        // Each paper is passed to photoFrameChecker before the whole array is saved; null data and
        // errors are ignored.
        popApi.getPhotoPapers()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<Array<PhotoPaper>?>>() {
                    override fun onNext(result: Result<Array<PhotoPaper>?>) {
                        val photoPapers = result.data
                        if (photoPapers != null) {
                            for (photoPaper in photoPapers) {
                                photoFrameChecker.addPhotoPaper(activity, photoPaper)
                            }
                            dataManager.savePhotoPapers(DataManager.PHOTO_PAPER_KEY, photoPapers)
                        }
                    }

                    override fun onError(throwable: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            // Follows the same tail as processImage, but the picture comes from the file the
            // conversion screen wrote.
            if (requestCode == MainConstants.REQUEST_CONVERSION) {
                launch(UI) {
                    playShotSound()
                    // selectedPhotoFrameBitmap is what combinePicAndPhotoFrame draws into; the
                    // frame bitmap from the second call goes to showPaperFrame.
                    selectedPhotoFrameBitmap = photoPaper.getPhotoFrame(activity.resources, bitmapOptions)
                    paperFrameId = photoPaper.getFilterResId()
                    photoFrameHint = photoPaper.getPaperCode()

                    val bitmap = photoPaper.getPhotoFrame(activity.resources, bitmapOptions)
                    val color = photoPaper.getPhotoCoverColor()
                    minusPhotoFrameLeft()
                    view.showPaperFrame(bitmap, color)

                    // Decoding and pictureProcess both run on CommonPool so the UI thread is not
                    // blocked.
                    val picture = async(CommonPool) {
                        val stream = FileInputStream(cropDstFile)
                        capturedBitmap = BitmapFactory.decodeStream(stream, null, bitmapOptions)
                        stream.close()
                        pictureProcess()
                    }.await()
                    // captureIsBusy is cleared only when a picture came back.
                    if (picture != null) {
                        captureIsBusy = false
                        view.showCapturedPicture(picture)
                    }
                    logEvent(StatsKeys.CATEGORY, activity, StatsKeys.EVENT_CONVERSION)
                }
            } else if (requestCode == MainConstants.REQUEST_PREVIEW && data != null) {
                // Takes the item returned by the preview or scrawl screen as the current picture
                // and shows its thumbnail.
                galleryItem = data.getParcelableExtra(PreviewActivity.EXTRA)
                galleryItem?.let {
                    view.showGalleryThumb(it.uri)
                }
            }

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // requestCameraPermission asks for camera and storage together, so index 0 is the camera
        // and index 1 is storage. A request started from ConfirmationDialog asks for the camera
        // only, so index 1 is absent.
        if (requestCode == MainConstants.REQUEST_CAMERA_PERMISSION) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Recorded so requestCameraPermission no longer calls the system prompt, and an
                // explanation dialog is shown.
                cameraPermissionDenied = true
                val message = activity.getString(R.string.confirm_camera_granted)
                ErrorDialog.newInstance(message).show((activity as FragmentActivity).supportFragmentManager, MainConstants.FRAGMENT_DIALOG)
            }
            if (grantResults.size > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                dataManager.clear()
            }
        } else if (requestCode == MainConstants.REQUEST_STORAGE_PERMISSION) {
            // Clears the busy flag so the next shutter press is accepted whatever the answer.
            captureIsBusy = false
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dataManager.clear()
            } else {
                storagePermissionDenied = true
                val message = activity.getString(R.string.confirm_storage_granted)
                ErrorDialog.newInstance(message).show((activity as FragmentActivity).supportFragmentManager, MainConstants.FRAGMENT_DIALOG)
            }
        }
    }

    private suspend fun pictureProcess(): Bitmap? {
        // Cleared first so share, scrawl and preview wait for this save.
        galleryItem = null
        val picture = capturedBitmap
        val result: Bitmap?
        if (picture != null) {
            val basePicture = prepareBitmap(picture, activity)
            val canvas = Canvas(basePicture)
            if (isLightEffect()) {
                val lightBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.light_effect, bitmapOptions)
                // The offsets come out as 0 to 9 px, and postScale then enlarges both the offset
                // and the layer 3 times, so the layer lands 0 to 27 px in.
                lightEffectScaleMatrix.setTranslate(randomLeft(1000).toFloat(), randomTop(1000).toFloat())
                lightEffectScaleMatrix.postScale(3f, 3f)
                canvas.drawBitmap(lightBitmap, lightEffectScaleMatrix, lightenEffectPaint)
            }
            val darkenBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.dark_corner, bitmapOptions)
            val darkenMatrix = Matrix()
            // Stretches the corner layer over the whole picture: a 2000×2000 picture with a
            // 500×500 drawable gives a scale of 4 on each axis.
            darkenMatrix.postScale(picture.width.toFloat() / darkenBitmap.width, picture.height.toFloat() / darkenBitmap.height)
            canvas.drawBitmap(darkenBitmap, darkenMatrix, darkenEffectPaint)
            val filteredPicture = applyFilter(basePicture, paperFrameId, activity)
            if (isDustEffect()) {
                val dustCanvas = Canvas(filteredPicture)
                val dustBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.dust, bitmapOptions)
                dustEffectScaleMatrix.setTranslate(randomLeft(1000).toFloat(), randomTop(1000).toFloat())
                dustEffectScaleMatrix.postScale(3f, 3f)
                dustCanvas.drawBitmap(dustBitmap, dustEffectScaleMatrix, lightenEffectPaint)
            }
            // The saved item keeps both the framed result and the unframed filtered picture, plus
            // the paper timestamp, code and address.
            result = combinePicAndPhotoFrame(filteredPicture)
            val address = getUserLocationCity()
            galleryItem = dataManager.savePicture(result, filteredPicture, photoPaper.timeStamp, photoFrameHint, address, activity)
            // The filtered bitmap is recycled after saving; the framed bitmap is the one returned
            // and shown.
            filteredPicture.recycle()
        } else {
            result = null
        }
        return result
    }

    // roughly one shot in ten gets the light effect
    private fun isLightEffect(): Boolean {
        // True when the clock's last millisecond digit is 0, for example at …120 but not at …121.
        return System.currentTimeMillis() % 10 < 1
    }

    // roughly two shots in ten get the dust effect
    private fun isDustEffect(): Boolean {
        // Uses the tens digit of the millisecond clock: …105 gives 0, which is true, while …135
        // gives 3, which is false.
        return System.currentTimeMillis() / 10 % 10 < 2
    }

    private fun randomTop(value: Int): Int {
        // The last millisecond digit, 0 to 9; for value 1000 the second modulo leaves it
        // unchanged.
        return (System.currentTimeMillis() % 10 % value).toInt()
    }

    private fun randomLeft(value: Int): Int {
        // The tens digit of the millisecond clock, 0 to 9.
        return (System.currentTimeMillis() / 10 % 10 % value).toInt()
    }

    private suspend fun startBackgroundThread() {
        try {
            // A timeout throws RuntimeException, which the catch below does not handle, so it
            // propagates to the coroutine; the finally block still releases the lock.
            if (!backgroundThreadLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw RuntimeException("Time out waiting to lock camera opening")
            }
            backgroundThread = HandlerThread("CameraBackground")
            backgroundThread?.start()
            backgroundHandler = Handler(backgroundThread?.looper)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            backgroundThreadLock.release()
        }
    }

    /**
     * Closes the session, then the device, then the reader. It returns false on lock timeout or
     * interrupt, and switchCamera and switchFocus then show an error instead of reopening.
     */
    private suspend fun closeCameraSync(): Boolean {
        var locked = false
        try {
            locked = cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)
            if (!locked) {
                Log.e(tag, "Time out waiting to lock camera close")
                return false
            }
            captureSession?.close()
            captureSession = null
            cameraDevice?.close()
            cameraDevice = null
            imageReader?.close()
            imageReader = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
            return false
        } finally {
            if (locked) cameraOpenCloseLock.release()
        }
        return true
    }

    /**
     * Finds the newest JPEG or PNG by date_added and returns its file path from the _data column.
     * When nothing matches, moveToNext fails, getString throws CursorIndexOutOfBoundsException,
     * which is caught, and null is returned.
     */
    private suspend fun queryFirstImageThumbnail(): String? {
        var path: String? = null
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf("_data")
        val cursor = activity.contentResolver.query(uri, projection, "mime_type=? or mime_type=?",
                arrayOf("image/jpeg", "image/png"), "date_added desc")
        if (cursor != null) {
            cursor.moveToNext()
            try {
                path = cursor.getString(cursor.getColumnIndex("_data"))
            } catch (e: CursorIndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
        cursor?.close()
        return path
    }

    private fun setPhotoFrameLeft(photoFrameLeft: Int) {
        // Counts 1 to 8 have their own icon; every other count, such as 0, 9 or a negative value,
        // shows the 0 icon.
        val numberIconId = when (photoFrameLeft) {
            1 -> {
                R.drawable.camera_btn_paper_number_1
            }
            2 -> {
                R.drawable.camera_btn_paper_number_2
            }
            3 -> {
                R.drawable.camera_btn_paper_number_3
            }
            4 -> {
                R.drawable.camera_btn_paper_number_4
            }
            5 -> {
                R.drawable.camera_btn_paper_number_5
            }
            6 -> {
                R.drawable.camera_btn_paper_number_6
            }
            7 -> {
                R.drawable.camera_btn_paper_number_7
            }
            8 -> {
                R.drawable.camera_btn_paper_number_8
            }
            else -> {
                R.drawable.camera_btn_paper_number_0
            }
        }
        view.setPaperNumberIcon(numberIconId)
    }

    private fun playShotSound() {
        shotSound.play(MediaActionSound.SHUTTER_CLICK)
    }

    private fun prepareCropDstFile(): File {
        // A fixed name in the private conversion directory. It is deleted and recreated so a stale
        // picture from an earlier conversion is never read.
        val tmpFile = File(activity.getDir("conversion", Context.MODE_PRIVATE),
                "conversion-tmp.png")
        tmpFile.apply {
            if (exists()) {
                delete()
            }
            createNewFile()
        }
        cropDstFile = tmpFile
        return tmpFile
    }

    private fun captureStillPictureWithLock() {
        try {
            // The builder keeps AF_TRIGGER_START until unlockFocus replaces it with CANCEL.
            previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START)
            state = MainConstants.STATE_WAITING_LOCK
            // This single request's results go to captureCallback, which advances the state
            // machine from WAITING_LOCK.
            captureSession?.capture(previewRequestBuilder?.build(), captureCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    private fun runPrecaptureSequence() {
        try {
            // Asks AE to meter before the still; the state is set first so the results are read
            // under WAITING_PRECAPTURE.
            previewRequestBuilder?.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START)
            state = MainConstants.STATE_WAITING_PRECAPTURE
            captureSession?.capture(previewRequestBuilder?.build(), captureCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    private fun captureStillPicture() {
        // Runs from takePicture on the UI thread or from the capture callback on the camera
        // thread. Without an open device it returns without capturing.
        afPassiveFocusStateTimes = 0
        try {
            val captureBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE) ?: return

            captureBuilder.addTarget(imageReader?.surface)
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            captureBuilder.set(CaptureRequest.CONTROL_MODE,
                    CameraMetadata.CONTROL_MODE_AUTO)

            setAutoFlashMode(captureBuilder)

            val rotation = activity.windowManager?.defaultDisplay?.rotation ?: 0
            // The display rotation and sensor orientation decide the EXIF orientation that
            // processImage reads back to rotate the bitmap.
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getOrientation(rotation))
            if (focusMode == 1) {
                // Reuses the preview's crop so the still matches the zoomed preview.
                captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
            }

            val captureCallback = object : CameraCaptureSession.CaptureCallback() {

                override fun onCaptureCompleted(session: CameraCaptureSession,
                                                request: CaptureRequest,
                                                result: TotalCaptureResult) {
                    unlockFocus()
                }
            }

            // The preview repeat stops so the still is not interleaved with preview frames;
            // unlockFocus restarts it once the still completes.
            captureSession?.stopRepeating()
            // With a null handler, the completion callback arrives on the calling thread's looper.
            captureSession?.capture(captureBuilder.build(), captureCallback, null)
        } catch (e: CameraAccessException) {
            // On a camera access failure the camera is reopened and the busy flag cleared so the
            // user can shoot again.
            openCamera(view.previewTexture.width, view.previewTexture.height, lensFacing)
            captureIsBusy = false
            e.printStackTrace()
        }
    }

    private fun unlockFocus() {
        try {
            // Cancels the AF trigger left by captureStillPictureWithLock and sends that cancel as
            // one request before preview repeats again.
            previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_CANCEL)
            setAutoFlashMode(previewRequestBuilder)
            captureSession?.capture(previewRequestBuilder?.build(), captureCallback,
                    backgroundHandler)
            state = MainConstants.STATE_PREVIEW
            // Restarts the repeating request from the previewRequest built in onConfigured, not
            // from the edited builder.
            captureSession?.setRepeatingRequest(previewRequest, captureCallback,
                    backgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    private fun combinePicAndPhotoFrame(bitmap: Bitmap): Bitmap {
        // Scales the picture so its width equals PHOTO_FRAME_WIDTH, then shifts it to
        // PHOTO_FRAME_LEFT and PHOTO_FRAME_TOP. A 2000-px-wide picture with a frame width of 1000
        // is drawn at scale 0.5.
        val ratio = MainConstants.PHOTO_FRAME_WIDTH.toFloat() / bitmap.width
        val canvas = Canvas(selectedPhotoFrameBitmap)
        matrix.setScale(ratio, ratio)
        matrix.postTranslate(MainConstants.PHOTO_FRAME_LEFT.toFloat(), MainConstants.PHOTO_FRAME_TOP.toFloat())
        canvas.drawBitmap(bitmap, matrix, paint)
        return selectedPhotoFrameBitmap
    }

    private fun setAutoFlashMode(requestBuilder: CaptureRequest.Builder?) {
        // Uses torch mode rather than a single flash pulse when flash is available and switched
        // on; otherwise the flash is off.
        if (!flashSupported || !flashLightOn) {
            requestBuilder?.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
        } else {
            requestBuilder?.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)
        }
    }

    private fun getUserLocationCity(): Address? {
        // Returns null when there is no location, no geocoder result, or an IOException.
        val loc = location ?: return null
        try {
            val geoCoder = Geocoder(activity, Locale.getDefault())
            val addressList = geoCoder.getFromLocation(loc.latitude, loc.longitude, 1)
            if (addressList.size > 0) {
                val address = addressList[0]
                // If the geocoder gives a country code but no name, the name is filled from the
                // first installed locale whose country matches the code.
                if (TextUtils.isEmpty(address.countryName) && !TextUtils.isEmpty(address.countryCode)) {
                    for (locale in Locale.getAvailableLocales()) {
                        if (address.countryCode == locale.country) {
                            address.countryName = locale.displayCountry
                            break
                        }
                    }
                }
                return address
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    private fun openCamera(width: Int, height: Int, lensFacing: Int) {
        // Without camera permission it only requests it; the camera opens on a later call.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission()
        } else {
            // Outputs and the preview transform are prepared before the open because onOpened
            // builds the session from previewSize and imageReader.
            setUpCameraOutput(lensFacing)
            configureTransform(width, height)
            val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            try {
                // The permit taken here is released by the camera or session callbacks, not in
                // this method. On timeout the camera is simply not opened.
                if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    Log.e(tag, "Time out waiting to lock camera opening")
                } else {
                    manager.openCamera(cameraId, stateCallback, backgroundHandler)
                }
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                activity.toast(R.string.error_occurs)
            }

        }
    }

    private fun getOrientation(rotation: Int): Int {
        // With a table entry of 0 and a sensor orientation of 90, the result is (0 + 90 + 270) %
        // 360 = 0.
        return (orientations.get(rotation) + sensorOrientation + 270) % 360
    }

    private fun setUpCameraOutput(lensFacing: Int) {
        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // Takes the first camera whose facing matches, sets every output field from it and
            // returns; later cameras are not examined.
            for (cameraId in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(cameraId)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                if (facing == null || facing != lensFacing) {
                    continue
                }
                val afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
                afSupported = !afModes.isEmpty() && (afModes.size > 1 || afModes[0] != CaptureRequest.CONTROL_AF_MODE_OFF)
                // smallest picture size whose shorter side exceeds 1920
                pictureSize = map.getOutputSizes(ImageFormat.JPEG)
                        .filter { size -> if (size.height > size.width) size.width > 1920 else size.height > 1920 }
                        .minBy { size -> size.width * size.height }
                imageReader = ImageReader.newInstance(pictureSize?.width ?: 1920, pictureSize?.height
                        ?: 1080, ImageFormat.JPEG, /*maxImages*/2)
                imageReader?.setOnImageAvailableListener(
                        onImageAvailableListener, backgroundHandler)
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
                // Keeps sizes under 1200 on both sides and picks the one nearest 1:1, so 1088×1088
                // (ratio 1) wins over 1024×768 (ratio 1.33).
                previewSize = map.getOutputSizes(SurfaceTexture::class.java)
                        .filter { size -> size.width < 1200 && size.height < 1200 }
                        .minBy { size -> abs(size.width / size.height.toFloat() - aspectRatio) }
                flashSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
                this.cameraId = cameraId
                return
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            // A null characteristic or map ends up here, and a dialog with no message is shown.
            ErrorDialog().show((activity as FragmentActivity).supportFragmentManager, MainConstants.FRAGMENT_DIALOG)
        }

    }

    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        val rotation = activity.windowManager?.defaultDisplay?.rotation
        val size = previewSize
        if (size != null) {
            val matrix = Matrix()
            val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
            // The buffer rect swaps the preview's width and height to match the preview buffer's
            // orientation on screen.
            val bufferRect = RectF(0f, 0f, size.height.toFloat(), size.width.toFloat())
            val centerX = viewRect.centerX()
            val centerY = viewRect.centerY()
            // For ROTATION_90 (1) the rotation is (1−2)·90 = −90°, and for ROTATION_270 (3) it is
            // 90°. The scale fills the view, as in a 1080×1080 view over 1088×1088 giving
            // max(1080/1088, 1080/1088) ≈ 0.993.
            if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.CENTER)
                val scale = Math.max(
                        viewHeight.toFloat() / size.height,
                        viewWidth.toFloat() / size.width)
                matrix.postScale(scale, scale, centerX, centerY)
                matrix.postRotate(((rotation - 2) * 90).toFloat(), centerX, centerY)
            } else if (Surface.ROTATION_180 == rotation) {
                matrix.postRotate(180f, centerX, centerY)
            } else if (bufferRect.width() != bufferRect.height()) {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.CENTER)
                val scale = Math.max(
                        viewHeight.toFloat() / size.height,
                        viewWidth.toFloat() / size.width)
                matrix.postScale(scale, scale, centerX, centerY)
            }

            // Posted to the UI thread because views must be changed there.
            launch(UI) {
                view.previewTexture.setTransform(matrix)
            }
        }
    }

    private fun requestCameraPermission() {
        // When the system suggests a rationale, a dialog explains first; its OK button requests
        // the camera permission only.
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            ConfirmationDialog.newInstance(activity.getString(R.string.request_camera_permission)).show((activity as FragmentActivity).supportFragmentManager, MainConstants.FRAGMENT_DIALOG)
        } else {
            if (!cameraPermissionDenied) {
                // Asks for camera and storage in one prompt; onRequestPermissionsResult reads them
                // as index 0 and 1.
                activity.requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        MainConstants.REQUEST_CAMERA_PERMISSION)
            }
        }
    }

    private fun requestStoragePermission() {
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ConfirmStorageDialog.newInstance(activity.getString(R.string.request_storage_permission)).show((activity as FragmentActivity).supportFragmentManager, MainConstants.FRAGMENT_DIALOG)
        } else {
            if (!storagePermissionDenied) {
                // A single-permission request, which onRequestPermissionsResult checks as
                // grantResults.size == 1.
                activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        MainConstants.REQUEST_STORAGE_PERMISSION)
            }
        }
    }

    private fun processImage(reader: ImageReader) {
        // Plane 0 of a JPEG image holds the whole compressed file, so its bytes can be read for
        // EXIF and decoded.
        val image = reader.acquireNextImage()
        val buffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        val exifInterface = ExifInterface(ByteArrayInputStream(bytes))
        val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)
        // Only the 90, 180 and 270 EXIF values rotate; mirrored or unknown values give 0.
        val angle = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }

        val bitmap: Bitmap
        val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // the centred square of the source, portrait or landscape
        val side = Math.min(source.width, source.height)
        if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {/*the front camera photo is mirrored, so flip it horizontally*/
            correctMatrix.setRotate(angle)
            // Rotation is applied first, then a horizontal flip, as an extra step for the front
            // lens only.
            correctMatrix.postScale(-1f, 1f)
            bitmap = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side,
                    side, correctMatrix, true)
        } else {
            correctMatrix.setRotate(angle)
            bitmap = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side,
                    side, correctMatrix, true)
        }

        // Closed after decoding so the reader, limited to 2 images, can deliver the next capture.
        image.close()

        capturedBitmap = bitmap
        // These frame and filter values are captured here on the camera thread before the UI
        // coroutine uses them.
        selectedPhotoFrameBitmap = photoPaper.getPhotoFrame(activity.resources, bitmapOptions)
        paperFrameId = photoPaper.getFilterResId()
        photoFrameHint = photoPaper.getPaperCode()
        val photoFrame = photoPaper.getPhotoFrame(activity.resources, bitmapOptions)
        val photoFrameColor = photoPaper.getPhotoCoverColor()

        // The decrement and views run on the UI thread, and processing runs on CommonPool. The
        // busy flag is cleared only when a picture returns, and stats record the lens and the
        // flash state as 1 or 0.
        launch(UI) {
            minusPhotoFrameLeft()
            view.showPaperFrame(photoFrame, photoFrameColor)
            val picture = async(CommonPool) { pictureProcess() }.await()
            if (picture != null) {
                captureIsBusy = false
                view.showCapturedPicture(picture)
            }
            val params = mapOf(StatsKeys.PARAM_ZOOM to (if (focusMode == 0) "" else ""),
                    StatsKeys.PARAM_FLASH to (if (flashLightOn) "1" else "0"))
            logEvent(StatsKeys.CATEGORY, activity,
                    if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) StatsKeys.EVENT_BACK_CAMERA_SHOT else StatsKeys.EVENT_FRONT_CAMERA_SHOT,
                    params)
        }
    }

    /**
     * Shuts down the background's thread and its [Handler].
     */
    private suspend fun stopBackgroundThread() {
        try {
            // Waits without a timeout, unlike startBackgroundThread.
            backgroundThreadLock.acquire()
            // quitSafely lets messages already due run, the remaining callbacks are dropped, and
            // join blocks the caller until the thread has exited.
            backgroundThread?.quitSafely()
            backgroundHandler?.removeCallbacksAndMessages(null)
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            backgroundThreadLock.release()
        }

    }

    /**
     * Called from onOpened on the camera thread. It builds the preview request on the texture
     * surface and opens a session over the preview and reader surfaces; the still capture can
     * target the reader only because its surface is listed here.
     */
    private fun createCameraPreviewSession() {
        try {
            val texture = view.previewSurfaceTexture
            val size = previewSize
            if (texture == null || size == null) {
                // no session is made, so the lock taken by openCamera is let go here
                cameraOpenCloseLock.release()
                return
            }
            // Sizes the texture buffer to the chosen preview size so configureTransform's matrix
            // matches it.
            texture.setDefaultBufferSize(size.width, size.height)
            val surface = Surface(texture)
            previewRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            previewRequestBuilder?.addTarget(surface)
            val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val characteristics = manager.getCameraCharacteristics(cameraId)
            if (focusMode == 1) {
                val activeCameraArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
                // The centre half of the sensor, a 2× zoom: a 4000×3000 active array gives
                // Rect(1000, 750, 3000, 2250).
                cropRegion = Rect(activeCameraArray.width() / 4, activeCameraArray.height() / 4,
                        activeCameraArray.width() * 3 / 4, activeCameraArray.height() * 3 / 4)
                previewRequestBuilder?.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
            }
            cameraDevice?.createCaptureSession(Arrays.asList(surface, imageReader?.surface),
                    object : CameraCaptureSession.StateCallback() {
                        override
                        fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                            // If the camera was closed while the session was configuring, only the
                            // permit is returned.
                            if (cameraDevice == null) {
                                cameraOpenCloseLock.release()
                            } else {
                                captureSession = cameraCaptureSession
                                try {
                                    // Continuous-picture AF is set before building, so
                                    // previewRequest carries it each time unlockFocus restarts
                                    // preview.
                                    previewRequestBuilder?.set(
                                            CaptureRequest.CONTROL_AF_MODE,
                                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)

                                    previewRequest = previewRequestBuilder?.build()
                                    captureSession?.setRepeatingRequest(previewRequest,
                                            captureCallback, backgroundHandler)
                                } catch (e: CameraAccessException) {
                                    e.printStackTrace()
                                }

                                // Released only after preview is running, so a close cannot
                                // interleave with session setup.
                                cameraOpenCloseLock.release()
                            }
                        }

                        override
                        fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                            activity.toast("Failed")
                            // The permit is released on failure too, or later opens and closes
                            // would time out.
                            cameraOpenCloseLock.release()
                        }
                    }, backgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * A message-plus-OK dialog. The message comes from its arguments, so an instance made with the
     * plain constructor shows an empty message.
     */
    class ErrorDialog : DialogFragment() {

        private val TAG = "ErrorDialog"

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return AlertDialog.Builder(activity).setMessage(arguments?.getString(ARG_MESSAGE)).setPositiveButton(android.R.string.ok
            ) { dialog, which -> dismiss() }.create()
        }

        companion object {
            private val ARG_MESSAGE = "message"

            /**
             * Puts the message in the fragment arguments so it survives the fragment being
             * recreated.
             */
            fun newInstance(message: String): ErrorDialog {
                val dialog = ErrorDialog()
                val args = Bundle()
                args.putString(ARG_MESSAGE, message)
                dialog.arguments = args
                return dialog
            }
        }
    }

    /**
     * Its OK button requests only the camera permission under REQUEST_CAMERA_PERMISSION. Because
     * arguments is forced with !!, it must be created through newInstance.
     */
    class ConfirmationDialog : DialogFragment() {

        private val TAG = "ConfirmationDialog"

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return AlertDialog.Builder(activity).setMessage(arguments!!.getString(ARG_MESSAGE)).setPositiveButton(android.R.string.ok
            ) { dialog, which ->
                activity!!.requestPermissions(arrayOf(Manifest.permission.CAMERA), MainConstants.REQUEST_CAMERA_PERMISSION)
            }.setNegativeButton(android.R.string.cancel
            ) { dialog, which -> dismiss() }.create()
        }

        companion object {
            private val ARG_MESSAGE = "message"

            fun newInstance(message: String): ConfirmationDialog {
                val dialog = ConfirmationDialog()
                val args = Bundle()
                args.putString(ARG_MESSAGE, message)
                dialog.arguments = args
                return dialog
            }
        }
    }

    /**
     * Its OK button repeats the storage request under REQUEST_STORAGE_PERMISSION; like
     * ConfirmationDialog, it needs its arguments set by newInstance.
     */
    class ConfirmStorageDialog : DialogFragment() {

        private val TAG = "ConfirmStorageDialog"

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return AlertDialog.Builder(activity).setMessage(arguments!!.getString(ARG_MESSAGE)).setPositiveButton(android.R.string.ok) { dialog, which -> activity!!.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), MainConstants.REQUEST_STORAGE_PERMISSION) }.setNegativeButton(
                    android.R.string.cancel) { dialog, which -> dismiss() }.create()
        }

        companion object {
            private val ARG_MESSAGE = "message"
            fun newInstance(message: String): ConfirmStorageDialog {
                val dialogFragment = ConfirmStorageDialog()
                val bundle = Bundle()
                bundle.putString(ARG_MESSAGE, message)
                dialogFragment.arguments = bundle
                return dialogFragment
            }
        }
    }
}
