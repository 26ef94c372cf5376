package com.draravik.pop.ui.presenter

import com.draravik.pop.model.GalleryItemModel

/**
 * Factory that supplies a new, empty list of gallery items.
 */
object GalleryItemsFactory : () -> ArrayList<GalleryItemModel> {
    override fun invoke(): ArrayList<GalleryItemModel> {
        return createItems()
    }

    /**
     * Each call builds a new list, so callers never share or mutate another's items.
     */
    fun createItems(): ArrayList<GalleryItemModel> {
        return ArrayList()
    }
}
