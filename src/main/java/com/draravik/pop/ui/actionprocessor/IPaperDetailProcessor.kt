package com.draravik.pop.ui.actionprocessor

import com.draravik.pop.model.PhotoPaper

/**
 * The paper detail's three actions: use (open) the paper, buy it, take it for free.
 */
interface IPaperDetailProcessor {
    fun openRequest(photoPaper: PhotoPaper)
    fun buyRequest(photoPaper: PhotoPaper)
    fun buyFreeRequest(photoPaper: PhotoPaper)
}
