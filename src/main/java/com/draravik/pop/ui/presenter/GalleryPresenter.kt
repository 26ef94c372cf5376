/*
 * Runs the gallery screen: a select mode, plus the selected photos keyed by uri in picking order,
 * which the section adapter reports through onSelectChanged. Delete, share and print act on a copy
 * of that selection, and show a prompt instead when nothing is selected. Leaving select mode
 * always empties the selection. This happens after a delete and on return from the order screen.
 * refresh reloads photos from DataManager and drops selections whose photo is gone.
 */
package com.draravik.pop.ui.presenter

import android.app.Activity
import android.content.Intent
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import com.draravik.pop.R
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.subcomponent.ShareHelper
import com.draravik.pop.model.GalleryItemModel
import com.draravik.pop.ui.create_order.ActivityCreateOrder
import com.draravik.pop.ui.mark.DetailsActivity
import com.draravik.pop.ui.uicomponent.adapter.OnSelectChangedListener
import com.draravik.pop.ui.uicomponent.adapter.SectionRecyclerViewAdapter
import com.draravik.pop.ui.view.GalleryView
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.toast

class GalleryPresenter(override val view: GalleryView,
                       private val activity: Activity,
                       private val dataManager: DataManager,
                       private val shareHelper: ShareHelper) : Presenter<GalleryView>, OnSelectChangedListener,
        SectionRecyclerViewAdapter.OnItemClickListener {

    companion object {
        /**
         * Request code for the order screen, which onActivityResult matches in order to leave
         * select mode.
         */
        const val REQUEST_PRINT = 1
    }

    /**
     * setSelectMode copies this to both the adapter and the view.
     */
    private var isSelectMode = false
    // the selected photos by uri, in the order they were picked
    private val selectedItems = LinkedHashMap<String, GalleryItemModel>()

    fun start() {
        view.selectModeChanged(isSelectMode)
    }

    /**
     * Reloads the photos; the ones still there stay selected.
     */
    fun refresh() {
        val items = dataManager.getGalleryItems()
        // Example: with a and b selected, a reload that returns a and c keeps only a selected.
        selectedItems.keys.retainAll(items.map { it.uri })
        view.sectionAdapter.setItems(items)
        view.selectModeChanged(isSelectMode)
        if (items.isEmpty()) {
            view.setEmptyGalleryState()
        }
    }

    fun toggleSelectMode() {
        setSelectMode(!isSelectMode)
    }

    /**
     * Every call empties the selection, even one that keeps the mode, so each mode starts with
     * nothing selected.
     */
    private fun setSelectMode(selectMode: Boolean) {
        isSelectMode = selectMode
        selectedItems.clear()
        view.sectionAdapter.selectMode = selectMode
        view.selectModeChanged(selectMode)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // the selection went to the order screen: back to browsing
        if (requestCode == REQUEST_PRINT && isSelectMode) {
            setSelectMode(false)
        }
    }

    fun delete() {
        val items = selection() ?: return
        dataManager.delete(items)
        // Leaving select mode before refresh means the reload starts with an empty selection.
        setSelectMode(false)
        refresh()
    }

    fun share() {
        val items = selection() ?: return
        // items is a copy made by selection(), so later selection changes do not reach the share.
        launch(UI) {
            shareHelper.share(items.map { it.uri })
        }
    }

    fun print() {
        val items = selection() ?: return
        val intent = Intent(activity, ActivityCreateOrder::class.java)
        // Copied into an ArrayList because putParcelableArrayListExtra takes that type.
        intent.putParcelableArrayListExtra(ActivityCreateOrder.INTENT_MODEL_CODE, ArrayList(items))
        activity.startActivityForResult(intent, REQUEST_PRINT)
    }

    private fun selection(): List<GalleryItemModel>? {
        if (selectedItems.isEmpty()) {
            activity.toast(R.string.select_picture)
            return null
        }
        return selectedItems.values.toList()
    }

    override fun onSelectChanged(galleryPhotoModel: GalleryItemModel, selected: Boolean) {
        if (selected) {
            // Keyed by uri, so selecting the same photo again keeps one entry in its first
            // position.
            selectedItems[galleryPhotoModel.uri] = galleryPhotoModel
        } else {
            selectedItems.remove(galleryPhotoModel.uri)
        }
    }

    /**
     * Opens the photo details pager at this photo, which flies over from the grid.
     */
    override fun onItemClick(photo: View, item: GalleryItemModel) {
        val intent = Intent(activity, DetailsActivity::class.java).putExtra(DetailsActivity.PHOTO_URI, item.uri)
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, photo, item.uri)
        activity.startActivity(intent, options.toBundle())
    }
}
