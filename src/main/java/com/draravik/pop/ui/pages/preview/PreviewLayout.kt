/*
 * Builds the preview screen in code with Anko: a full-size ViewPager sits above a 50dp bottom bar,
 * with a delete button at its left and a share button at its right. Each click calls this class's
 * own delete() or share(), which pass the action on to the processor given in the constructor. The
 * pager is kept in photos once createView has run.
 */
package com.draravik.pop.ui.pages.preview

import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import com.draravik.pop.R
import com.draravik.pop.ui.actionprocessor.IPreviewActionProcessor
import com.draravik.pop.ui.activity.ActivityAnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.viewPager

class PreviewLayout(private val iPreviewActionProcessor: IPreviewActionProcessor) : IPreviewActionProcessor, ActivityAnkoComponent<PreviewActivity>{
    /**
     * Id set on the bottom bar so the pager can be placed above it with above(); both uses must
     * name the same value.
     */
    private val bottomContainerId = 1

    /**
     * Assigned only inside createView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var photos:ViewPager
    override fun createView(ui: AnkoContext<PreviewActivity>): View = with(ui) {
        relativeLayout {
            relativeLayout {
                backgroundResource = R.color.bottom_bar_background
                id=bottomContainerId

                frameLayout {
                    // Anko's coroutine onClick runs this handler on the UI thread.
                    onClick { delete() }
                    backgroundResource=R.drawable.btn_rectangle_borderless
                    imageView(R.drawable.album_btn_delete).lparams{
                        width = dip(32)
                        height = dip(22)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    height=dip(46)
                    width=dip(46)
                    leftMargin = dip(8)
                    centerVertically()
                    alignParentLeft()
                }
                frameLayout {
                    backgroundResource = R.drawable.btn_rectangle_borderless
                    onClick { share() }
                    imageView(R.drawable.album_btn_share).lparams{
                        width = dip(32)
                        height = dip(22)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = dip(46)
                    height = dip(46)
                    rightMargin = dip(8)
                    centerVertically()
                    alignParentRight()
                }
            }.lparams {
                alignParentBottom()
                height = dip(50)
            }
            // Fills the parent, but above() ends its bottom edge at the bar's top, so the two
            // don't overlap.
            photos = viewPager{}.lparams{
                width=matchParent
                height=matchParent
                above(bottomContainerId)
            }
        }

        // Returns the root view that AnkoContext holds, which is the outer relativeLayout.
        view
    }

    override fun delete() =  iPreviewActionProcessor.delete()
    override fun share() = iPreviewActionProcessor.share()
}
