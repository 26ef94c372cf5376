/*
 * Shows a grid of photos with a select-mode menu, and hands all logic to an injected
 * GalleryPresenter. The lateinit fields are filled by injectDependencies through a subcomponent
 * built from this activity. onCreate attaches the injected layout manager and adapter to the grid,
 * then starts the presenter. The presenter answers through the GalleryView callbacks, which update
 * the menu, action bar and empty state. Delete, share and print requests go back to the presenter.
 * mMenu is shared state that these callbacks need before they can touch the menu.
 */
package com.draravik.pop.ui.pages.gallery

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.draravik.pop.R
import com.draravik.pop.base.di.ApplicationComponent
import com.draravik.pop.base.di.subcomponent.gallery.GalleryActivityModule
import com.draravik.pop.ui.actionprocessor.IGalleryActionProcessor
import com.draravik.pop.ui.activity.BaseAnkoActivity
import com.draravik.pop.ui.presenter.GalleryPresenter
import com.draravik.pop.ui.uicomponent.adapter.SectionRecyclerViewAdapter
import com.draravik.pop.ui.view.GalleryView
import javax.inject.Inject

class GalleryActivity : BaseAnkoActivity<GalleryLayout>(), GalleryView, IGalleryActionProcessor {

    @Inject override lateinit var ui: GalleryLayout
    @Inject override lateinit var sectionAdapter: SectionRecyclerViewAdapter
    @Inject lateinit var presenter: GalleryPresenter
    @Inject lateinit var layoutManager: GridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injected fields are first read here, after super.onCreate, so injection must already
        // have happened or Kotlin throws UninitializedPropertyAccessException.
        ui.photos.layoutManager = layoutManager
        ui.photos.adapter = sectionAdapter
        presenter.start()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one right after start().
        presenter.refresh()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.abc_fade_in, R.anim.slide_down)
    }

    /**
     * This stays null until onCreateOptionsMenu runs, so menu updates requested earlier are
     * silently skipped.
     */
    private var mMenu: Menu? = null

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_select, menu)
        Log.i(tag, "on create menu")
        this.mMenu = menu
        // Refreshing again once the select item exists lets the presenter's callbacks, such as the
        // select-mode title, reach the menu.
        if (menu?.findItem(R.id.select) != null) {
            presenter.refresh()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == R.id.select) {
            presenter.toggleSelectMode()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun injectDependencies(applicationComponent: ApplicationComponent) {
        applicationComponent.plus(GalleryActivityModule(this)).inject(this)
    }

    override fun selectModeChanged(isSelectMode: Boolean) {
        mMenu?.run {
            // In select mode the item is titled cancel, so the same item leaves select mode
            // through toggleSelectMode.
            findItem(R.id.select)?.setTitle(if (isSelectMode) R.string.cancel else R.string.select)
        }

        supportActionBar?.run {
            setTitle(if (isSelectMode) R.string.select_picture else R.string.gallery)
        }
    }

    override fun setEmptyGalleryState() {
        ui.emptyGalleryDesc.visibility = View.VISIBLE
        ui.photos.visibility = View.GONE
        ui.bottomBanner.visibility = View.GONE

        mMenu?.run {
            // This disables entering select mode when the gallery is empty.
            findItem(R.id.select)?.isEnabled = false
        }
    }

    override fun deleteRequest() {
        // Delete, share and print requests are forwarded unchanged to the presenter.
        presenter.delete()
    }

    override fun shareRequest() {
        presenter.share()
    }

    override fun printRequest() {
        presenter.print()
    }

}
