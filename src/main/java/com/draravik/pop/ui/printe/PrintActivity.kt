/*
 * Shows a screen that reads a GalleryPhotoModel from the launching intent and reports its data
 * size in a toast. The action bar's up button closes the screen.
 */
package com.draravik.pop.ui.printe

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import com.draravik.pop.R
import com.draravik.pop.base.screen.BasePresenter
import com.draravik.pop.base.screen.BaseActivity
import com.draravik.pop.model.GalleryPhotoModel
import org.jetbrains.anko.toast

class PrintActivity : BaseActivity<BasePresenter>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        // Lets content draw under the status bar and requests dark status bar icons; the
        // light-status-bar flag only takes effect from API 23.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // enable the activity icon as a 'up' button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        setContentView(R.layout.activity_exchange)
        try {
            val photoModel = intent.getParcelableExtra<GalleryPhotoModel>("gallery_photo_model")
            // Shows "1" followed by the size, so a missing extra or null data appears as "1null",
            // because string concatenation turns null into text.
            toast("1" + photoModel?.data?.size)
        } catch (e: Exception) {
            toast("2")
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        // A null item gives a null id, which skips this branch and falls through to the
        // superclass.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
