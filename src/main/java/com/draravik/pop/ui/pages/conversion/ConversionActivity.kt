/*
 * Lets the user pick a picture, previews it centre-cropped and, on confirmation, hands the picture
 * and destination path to the presenter for cropping. The presenter drives the steps: it starts
 * the picker, receives the activity results passed through here, and calls startCropProcess with
 * the picked uri and output path. Only after that call is the done button enabled, so confirmCrop
 * never reads the lateinit fields before they are set.
 */
package com.draravik.pop.ui.pages.conversion

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.draravik.pop.base.di.ApplicationComponent
import com.draravik.pop.base.di.subcomponent.conversion.ConversionActivityModule
import com.draravik.pop.ui.actionprocessor.IConversionActionProcessor
import com.draravik.pop.ui.activity.BaseAnkoActivity
import com.draravik.pop.ui.presenter.ConversionPresenter
import com.draravik.pop.ui.view.ConversionView
import javax.inject.Inject

/**
 * Imports a picture for the camera screen (started by CameraPresenter.conversion() for REQUEST_CONVERSION):
 * picks one from the device, shows its square crop, and on Done saves it and returns RESULT_OK.
 */
class ConversionActivity : BaseAnkoActivity<ConversionLayout>(), ConversionView, IConversionActionProcessor {

    @Inject override lateinit var ui: ConversionLayout
    @Inject lateinit var presenter: ConversionPresenter

    private lateinit var pictureUri: Uri
    private lateinit var cropDstPath: String

    override fun injectDependencies(applicationComponent: ApplicationComponent) {
        applicationComponent.plus(ConversionActivityModule(this)).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start; after recreation the picker is not launched again.
        if (savedInstanceState == null) {
            presenter.pickPicture()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun startCropProcess(uri: Uri, dstPath: String) {
        pictureUri = uri
        cropDstPath = dstPath
        // A preview only; the presenter does the actual crop.
        Glide.with(this).load(uri).apply(RequestOptions.centerCropTransform()).into(ui.picture)
        ui.done.isEnabled = true
    }

    override fun confirmCrop() {
        // The button is disabled before cropping so a second tap cannot start another crop with
        // the same paths.
        ui.done.isEnabled = false
        presenter.crop(pictureUri, cropDstPath)
    }

    override fun cancelCrop() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
