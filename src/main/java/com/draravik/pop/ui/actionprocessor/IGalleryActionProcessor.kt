package com.draravik.pop.ui.actionprocessor

/**
 * The gallery's bottom bar: each request acts on the selected photos.
 */
interface IGalleryActionProcessor {
    fun deleteRequest()
    fun shareRequest()
    fun printRequest()
}
