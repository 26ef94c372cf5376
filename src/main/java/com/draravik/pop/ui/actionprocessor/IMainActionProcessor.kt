package com.draravik.pop.ui.actionprocessor

/**
 * What the camera screen's controls ask of their screen.
 */
interface IMainActionProcessor {
    fun takePicture()
    fun switchCamera()
    fun switchFlash(isFlashOn: Boolean)
    /** the 2x crop zoom on or off */
    fun switchFocus(isChecked: Boolean)
    fun openGallery()
    fun conversion()
    fun openShowCase()
    fun share()
    fun scrawl()
    /** the printed picture: open it in the preview */
    fun preview()
}
