package com.draravik.pop.ui.share

/**
 * Told by ShareDialogRecyclerAdapter when a channel has shared the invite.
 */
interface IShareActionProcessor {
    fun onShareFinished()
}
