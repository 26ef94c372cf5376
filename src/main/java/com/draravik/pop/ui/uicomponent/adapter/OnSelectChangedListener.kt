/*
 * Callback told when a gallery item becomes selected or deselected.
 */
package com.draravik.pop.ui.uicomponent.adapter

import com.draravik.pop.model.GalleryItemModel

interface OnSelectChangedListener {
    fun onSelectChanged(galleryPhotoModel: GalleryItemModel, selected: Boolean)
}
