package com.draravik.pop.model

/**
 * Photo papers given to the user, waiting to be received.
 */
class PresentPhotoPaper(
        val title: String? = null,
        val subTitle: String? = null,
        val albums: List<PhotoPaper>? = null)
