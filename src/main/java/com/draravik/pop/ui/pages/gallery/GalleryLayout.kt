/*
 * Builds the gallery screen's view tree in code with Anko: a white RelativeLayout holding a
 * hidden, centred empty-gallery message, a 50 dip bottom bar with delete, share and print
 * controls, and a photo list filling the space above that bar. Tapping a bar control calls
 * deleteRequest, shareRequest or printRequest. The created views are stored in lateinit fields
 * during createView, so reading them before createView runs throws
 * UninitializedPropertyAccessException. The bar is built before the list because the list's layout
 * rule refers to it.
 */
package com.draravik.pop.ui.pages.gallery

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import com.draravik.pop.R
import com.draravik.pop.ui.actionprocessor.IGalleryActionProcessor
import com.draravik.pop.ui.activity.ActivityAnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Kotlin delegation forwards every IGalleryActionProcessor member to the processor passed in, so
 * the click handlers below can call those members directly.
 */
class GalleryLayout(iGalleryActionProcessor: IGalleryActionProcessor) : ActivityAnkoComponent<GalleryActivity>,
        IGalleryActionProcessor by iGalleryActionProcessor {

    lateinit var photos: RecyclerView
    /**
     * Created with visibility GONE, so it stays hidden until its visibility is changed.
     */
    lateinit var emptyGalleryDesc: TextView
    lateinit var bottomBanner: View

    /**
     * Every view is added inside ui.apply, and ui.view returns the root RelativeLayout built
     * there.
     */
    override fun createView(ui: AnkoContext<GalleryActivity>): View {
        return ui.apply {
            relativeLayout {
                backgroundColorResource = R.color.white
                emptyGalleryDesc = textView {
                    textSize = 12f
                    textColor = resources.getColor(R.color.text_primary_light_gray)
                    visibility = View.GONE
                    gravity = Gravity.CENTER
                    setText(R.string.empty_gallery_desc)
                }.lparams(width = WRAP_CONTENT, height = WRAP_CONTENT) {
                    centerInParent()
                }
                bottomBanner = relativeLayout {
                    // above() needs the banner to have an id
                    id = 3
                    backgroundColorResource = R.color.bottom_bar_background
                    frameLayout {
                        // This is Anko's coroutine onClick, so the handler runs as a suspending
                        // block.
                        onClick {
                            deleteRequest()
                        }
                        backgroundResource = R.drawable.btn_rectangle_borderless
                        imageView {
                            setImageResource(R.drawable.album_btn_delete)
                        }.lparams(width = WRAP_CONTENT, height = WRAP_CONTENT) {
                            // Values set inside the lparams block replace the WRAP_CONTENT
                            // arguments, so the icon is 32 by 22 dip, centred in its 46 dip
                            // FrameLayout.
                            width = dip(32)
                            height = dip(22)
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = WRAP_CONTENT, height = WRAP_CONTENT) {
                        // Gives a 46 by 46 dip touch target, inset 8 dip from the left edge and
                        // vertically centred in the 50 dip bar, with 2 dip spare above and below.
                        height = dip(46)
                        width = dip(46)
                        leftMargin = dip(8)
                        centerVertically()
                        alignParentLeft()
                    }
                    // The share button mirrors the delete button, pinned to the right edge instead
                    // of the left.
                    frameLayout {
                        backgroundResource = R.drawable.btn_rectangle_borderless
                        onClick {
                            shareRequest()
                        }
                        imageView {
                            setImageResource(R.drawable.album_btn_share)
                        }.lparams(width = WRAP_CONTENT, height = WRAP_CONTENT) {
                            width = dip(32)
                            height = dip(22)
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = WRAP_CONTENT, height = WRAP_CONTENT) {
                        width = dip(46)
                        height = dip(46)
                        rightMargin = dip(8)
                        centerVertically()
                        alignParentRight()
                    }
                    textView {
                        textSize = 16f
                        textColor = ctx.resources.getColor(R.color.text_primary)
                        backgroundResource = R.drawable.btn_rectangle_borderless
                        gravity = Gravity.CENTER
                        onClick {
                            printRequest()
                        }
                        setText(R.string.print)
                    }.lparams(width = WRAP_CONTENT, height = WRAP_CONTENT) {
                        // The print label is 46 dip tall and as wide as its text, centred in the
                        // bar between the delete and share buttons.
                        height = dip(46)
                        width = wrapContent
                        centerInParent()
                    }
                }.lparams(width = WRAP_CONTENT, height = WRAP_CONTENT) {
                    // The bar spans the full width and sits on the bottom edge, which is the
                    // anchor the photo list uses.
                    height = dip(50)
                    width = matchParent
                    alignParentBottom()
                }
                // The RecyclerView is created with no adapter or layout manager set in this
                // method.
                photos = recyclerView {
                }.lparams(width = WRAP_CONTENT, height = WRAP_CONTENT) {
                    width = matchParent
                    height = matchParent

                    leftMargin = dip(22)
                    rightMargin = dip(22)
                    topMargin = dip(12)
                    // above() places the list's bottom at the bar's top edge, so with the 22 dip
                    // side margins and 12 dip top margin the list fills the rest of the screen.
                    above(bottomBanner)
                }
            }
        }.view
    }
}
