/*
 * Backs the preview screen: it reads gallery items from DataManager, deletes one item, and shares
 * one item's uri through ShareHelper.
 */
package com.draravik.pop.ui.presenter

import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.subcomponent.ShareHelper
import com.draravik.pop.model.GalleryItemModel
import com.draravik.pop.ui.view.PreviewView
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class PreviewPresenter constructor(override val view: PreviewView
     ,private val dataManager: DataManager
     ,private val shareHelper: ShareHelper): Presenter<PreviewView>{

    /**
     * All saved photos, newest first.
     */
    fun galleryItems(): ArrayList<GalleryItemModel> = ArrayList(dataManager.getGalleryItems())

    /**
     * Wraps the single model in a list for the batch delete and returns DataManager's result
     * unchanged.
     */
    fun delete(model:GalleryItemModel):Boolean{
        return dataManager.delete(listOf(model))
    }

    fun share(model: GalleryItemModel){
        // launch(UI) returns at once, and sharing then runs on the Android main thread.
        launch(UI) {
            shareHelper.share(listOf(model.uri))
        }
    }
}
