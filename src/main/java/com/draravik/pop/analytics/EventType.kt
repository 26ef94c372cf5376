/*
 * Fixed string names for analytics events and one share parameter. Some are constants, some plain
 * vals, and some functions that return literals; paySuccess() returns the same string as the
 * paySuccess property.
 */
package com.draravik.pop.analytics

object EventType {
    const val EVENT_SHARE = "share"
    const val PARAM_SHARE_MODE = "share_mode"

    val scrawlCancel = "scrawl_cancel"
    val scrawlFinish = "scrawl_finish"
    val uploadSuccess = "upload_success"
    val changeAddressFromOrderPath = "change_address_from_order"
    val addAddressFromOrderPath = "add_address_from_order"
    val payClick = "pay_click"
    val clickPay = "click_pay"
    val payResult = "pay_result"
    val paySuccess = "pay_success"
    val clickSuccessPay = "click_success_pay"
    val clickCancelPay = "click_cancel_pay"

    fun paidEntry() = "paid_entry"
    fun paySuccess() = paySuccess
    fun paySuccessDetail() = "pay_success_detail"
    fun saveAddressEvent() = "save_address"
}
