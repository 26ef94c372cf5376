package com.draravik.pop.ui.create_order

import com.draravik.pop.base.screen.IBaseView
import com.draravik.pop.model.OrderInfo

/**
 * What PresenterCreateOrder tells the order screen.
 */
interface ViewCreateOrder : IBaseView {
    /** The photo at index (in the uploaded list) has been sent. */
    fun updateProgress(index: Int)

    fun showOrderInfo(orderInfo: OrderInfo?)

    /** jsonResult is the payment charge to hand to Ping++. */
    fun showPayModel(jsonResult: String)

    fun onUploadFailed()

    fun onUploadSuccess()

    fun showError(id: Int)

    fun showError(msg: String)
}
