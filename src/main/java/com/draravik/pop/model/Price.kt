package com.draravik.pop.model

/**
 * A pack of num papers for price cents; id is the Google Play sku.
 */
class Price(
        val id: String = "",
        val price: Int = 0,
        val num: Int? = null,
        val formatPrice: String = "",
        var googlePrice: String? = null)
