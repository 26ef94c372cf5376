/*
 * PaperDetailPresenter shows progress before its requests and hides it on a result. showMessage
 * accepts server text or a string resource id. showPayModel receives the server's JSON as a
 * string.
 */
package com.draravik.pop.ui.view

import com.draravik.pop.model.OpenPhotoPaper
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.model.Price

/**
 * What PaperDetailPresenter asks of the paper detail screen.
 */
interface PaperDetailView {
    fun showProgress(can: Boolean)
    fun hideProgress()
    fun showError(e: Throwable)
    fun showPhotoPaper(photoPaper: PhotoPaper)
    fun showOpenPhotoPaper(openPhotoPaper: OpenPhotoPaper)
    fun showPrices(prices: Array<Price>)
    fun showPayModel(jsonString: String)
    fun showMessage(msg: String)
    fun showMessage(id: Int)
}
