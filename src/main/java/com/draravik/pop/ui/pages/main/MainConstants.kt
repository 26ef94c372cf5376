package com.draravik.pop.ui.pages.main

/**
 * Camera states, request codes and the photo window of the paper frame images.
 */
object MainConstants {
    // capture states of CameraPresenter
    const val STATE_PREVIEW = 0
    const val STATE_WAITING_LOCK = 1
    const val STATE_WAITING_PRECAPTURE = 2
    const val STATE_WAITING_NON_PRECAPTURE = 3
    const val STATE_PICTURE_TAKEN = 4

    // request codes of the camera screen
    const val REQUEST_CONVERSION = 1
    const val REQUEST_PREVIEW = 2
    const val REQUEST_CAMERA_PERMISSION = 3
    const val REQUEST_STORAGE_PERMISSION = 4

    const val FRAGMENT_DIALOG = "dialog"

    // the frame images are 300 x 360 px with a square 260 px photo window at (20, 20)
    const val PHOTO_FRAME_WIDTH = 260
    const val PHOTO_FRAME_LEFT = 20
    const val PHOTO_FRAME_TOP = 20
}
