/*
 * Picks the page the details screen opens on. It reads the stored gallery model, finds the first
 * item whose uri equals photoUri, and hands the model and that index to the preview adapter and
 * pager. If the model, its list or a match is missing, it falls back to index 0.
 */
package com.draravik.pop.ui.mark

import com.draravik.pop.base.screen.BasePresenter
import com.draravik.pop.model.GalleryPhotoModel

class MarkPresenter(private val detailsActivity: DetailsActivity) : BasePresenter() {
    internal fun syncGalleryPhotoModel(photoUri: String) {
        mGalleryPhotoModel = dataStore().getGalleryPhotoModel()
        var itemIndex = 0
        if (mGalleryPhotoModel!=null&&mGalleryPhotoModel!!.data!=null){
            for (item in mGalleryPhotoModel!!.data!!){
                if (item.uri==photoUri){
                    // The listener is set before setData, so the start page's instantiateItem
                    // picks it up.
                    detailsActivity.previewAdapter().loadingListener = detailsActivity
                    detailsActivity.previewAdapter().setData(mGalleryPhotoModel,itemIndex)
                    detailsActivity.detailsUI().viewPager().setCurrentItem(itemIndex, false)
                    return
                }
                // Counts the items already checked; a match on the third item opens at index 2.
                itemIndex++
            }
        }

        itemIndex = 0
        detailsActivity.previewAdapter().loadingListener = detailsActivity
        detailsActivity.previewAdapter().setData(mGalleryPhotoModel,itemIndex)
        detailsActivity.detailsUI().viewPager().setCurrentItem(itemIndex, false)
    }

    private var mGalleryPhotoModel : GalleryPhotoModel?=null
}
