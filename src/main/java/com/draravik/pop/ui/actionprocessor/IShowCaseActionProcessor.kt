package com.draravik.pop.ui.actionprocessor

import com.draravik.pop.model.PhotoPaper

/**
 * What the showcase lists ask of their screen. Ids are photo-paper ids; the type of
 * changeTabRequest is ShowCaseActivity.TYPE_TAB_SHOWCASE or TYPE_TAB_MYPHOTOPAPER.
 */
interface IShowCaseActionProcessor {
    fun detailRequest(id: String)
    fun openRequest(id: String)
    fun buyRequest(id: String)
    fun buyFreeRequest(id: String)
    fun receiveRequest(albums: List<PhotoPaper>)
    fun changeTabRequest(type: Int)
}
