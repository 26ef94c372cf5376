/*
 * Shows the saved photos full-screen on black in a ViewPager. The presenter is given the starting
 * uri and reaches the pager and its adapter through previewAdapter() and detailsUI().
 * PreviewAdapter is built with this activity, which is an ImageLoadingListener; a finished, failed
 * or cancelled load each resume the postponed transition.
 */
package com.draravik.pop.ui.mark

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.draravik.pop.R
import com.draravik.pop.base.screen.BaseActivity
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.viewPager

/**
 * The saved photos in a pager, opened at the one whose uri comes under PHOTO_URI. The enter
 * transition waits until that photo has loaded.
 */
class DetailsActivity : BaseActivity<MarkPresenter>(), ImageLoadingListener {

    companion object {
        const val PHOTO_URI = "photo_uri"
    }

    private val previewAdapter by lazy { PreviewAdapter(this) }
    private val detailsUI = DetailsUI()

    override fun providesPresenter() = MarkPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportPostponeEnterTransition()
        setContentView(detailsUI.createView(AnkoContext.create(this, this)))
        // The adapter is attached before the presenter is asked for the photos.
        detailsUI.viewPager().adapter = previewAdapter
        mPresenter.syncGalleryPhotoModel(intent.getStringExtra(PHOTO_URI))
    }

    fun previewAdapter() = previewAdapter

    fun detailsUI() = detailsUI

    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    /**
     * Failure and cancellation resume the transition too, so a bad image cannot leave the screen
     * stuck waiting.
     */
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        supportStartPostponedEnterTransition()
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        supportStartPostponedEnterTransition()
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
        supportStartPostponedEnterTransition()
    }

    class DetailsUI : AnkoComponent<DetailsActivity> {
        /**
         * Set only in createView; viewPager() throws if it is called before the view is built.
         */
        private lateinit var pager: ViewPager

        fun viewPager() = pager

        override fun createView(ui: AnkoContext<DetailsActivity>): View = with(ui) {
            frameLayout {
                backgroundColorResource = R.color.black
                pager = viewPager {}.lparams(width = matchParent, height = matchParent)
            }
        }
    }
}
