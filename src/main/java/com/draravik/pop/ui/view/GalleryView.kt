/*
 * What the gallery screen provides: its section adapter, a select-mode callback and an empty
 * state.
 */
package com.draravik.pop.ui.view

import com.draravik.pop.ui.uicomponent.adapter.SectionRecyclerViewAdapter

interface GalleryView {
    val sectionAdapter: SectionRecyclerViewAdapter

    fun selectModeChanged(isSelectMode: Boolean)

    fun setEmptyGalleryState()
}
