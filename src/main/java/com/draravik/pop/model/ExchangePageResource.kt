package com.draravik.pop.model

/**
 * The exchange page: title, explanation and banner image.
 */
class ExchangePageResource(
        val title: String? = null,
        val desc: String? = null,
        val image: String? = null)
