package com.draravik.pop.model

/**
 * A print order; prices are in cents. transportSale is the delivery discount, given from
 * transportSaleNum photos on.
 */
class OrderInfo(
        val address: AddressInfo? = null,
        val orderId: String? = null,
        val transportSaleNum: Int = 0,
        val transportTime: String? = null,
        val customerPhone: String? = null,
        val transportSale: Int = 0,
        val singlePrice: Int = 0,
        val transportPrice: Int = 0,
        val totalPrice: Int = 0)
