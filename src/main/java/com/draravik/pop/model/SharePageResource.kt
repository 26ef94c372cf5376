package com.draravik.pop.model

/**
 * The invite page: the text and link shared to the channels.
 */
class SharePageResource(
        val title: String? = null,
        val content: String? = null,
        val url: String? = null,
        val image: String? = null)
