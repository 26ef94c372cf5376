package com.draravik.pop.ui.pages.conversion

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.draravik.pop.R
import com.draravik.pop.ui.actionprocessor.IConversionActionProcessor
import com.draravik.pop.ui.activity.ActivityAnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.verticalLayout

/**
 * The picked picture in a square, as it will be cropped (its centred square), over Cancel and Done.
 * Button clicks are forwarded unchanged to the processor passed in.
 */
class ConversionLayout(private val iConversionActionProcessor: IConversionActionProcessor) : IConversionActionProcessor, ActivityAnkoComponent<ConversionActivity> {

    /**
     * Set only in createView; reading them earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var picture: ImageView
    internal lateinit var done: Button

    override fun createView(ui: AnkoContext<ConversionActivity>): View = with(ui) {
        verticalLayout {
            backgroundColor = Color.BLACK
            gravity = Gravity.CENTER_HORIZONTAL
            picture = imageView {
                contentDescription = context.getString(R.string.conversion_picture)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(dip(320), dip(320)) {
                topMargin = dip(24)
            }
            linearLayout {
                button(R.string.conversion_cancel) {
                    onClick { cancelCrop() }
                }
                done = button(R.string.conversion_done) {
                    // enabled once a picture is picked
                    isEnabled = false
                    onClick { confirmCrop() }
                }
            }.lparams {
                topMargin = dip(16)
            }
        }
    }

    override fun confirmCrop() = iConversionActionProcessor.confirmCrop()
    override fun cancelCrop() = iConversionActionProcessor.cancelCrop()
}
