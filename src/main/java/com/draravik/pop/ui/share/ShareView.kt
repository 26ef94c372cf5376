/*
 * Callbacks through which SharePresenter hands the view loaded share-page data or a failure.
 */
package com.draravik.pop.ui.share

import com.draravik.pop.model.SharePageResource

interface ShareView {
    fun setRemoteResouce(res: SharePageResource)
    fun syncError(e: Throwable)
}
