/*
 * Lets a suspending call share one gallery item's uri through the presenter's share helper; create
 * makes a new instance from the same item and presenter and binds it to a scope.
 */
package com.draravik.pop.ui.presenter

import kotlinx.coroutines.experimental.CoroutineScope
import com.draravik.pop.model.GalleryItemModel

class ShareGalleryItemCoroutine constructor(
    private val galleryItem: GalleryItemModel,
    private val presenter: CameraPresenter
) {

    private lateinit var scope: CoroutineScope

    fun create(scope: CoroutineScope): ShareGalleryItemCoroutine {
        val coroutine = ShareGalleryItemCoroutine(galleryItem, presenter)
        coroutine.scope = scope
        return coroutine
    }

    /**
     * The single uri is wrapped in a one-element list for the share helper.
     */
    suspend fun runCoroutine(scope: CoroutineScope) {
        presenter.shareHelper.share(listOf(galleryItem.uri))
    }

}
