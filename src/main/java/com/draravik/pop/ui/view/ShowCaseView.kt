/*
 * Follows the same pattern as PaperDetailView, with the same progress, message, price and
 * pay-model methods. It adds getters for the two list adapters, plus notifyDataChanged.
 */
package com.draravik.pop.ui.view

import com.draravik.pop.model.OpenPhotoPaper
import com.draravik.pop.model.Price
import com.draravik.pop.ui.uicomponent.adapter.MyPhotoPapersRecyclerViewAdapter
import com.draravik.pop.ui.uicomponent.adapter.ShowCaseAdapter

/**
 * What ShowCasePresenter asks of the showcase screen.
 */
interface ShowCaseView {
    fun showProgress(can: Boolean)
    fun hideProgress()
    fun showError(e: Throwable)
    fun photoPaperAdapter(): ShowCaseAdapter
    fun userPhotoPaperAdapter(): MyPhotoPapersRecyclerViewAdapter
    fun notifyDataChanged()
    fun showOpenPhotoPaper(openPhotoPaper: OpenPhotoPaper)
    fun showPrices(prices: Array<Price>)
    fun showPayModel(jsonString: String)
    fun showMessage(msg: String)
    fun showMessage(id: Int)
}
