/*
 * Caches the views of one row built by SectionRecyclerViewAdapter, looking up the section label,
 * photo, foreground cover and both containers once through that adapter's ID constants. The fields
 * are non-null, so every ID must be present in the given view.
 */
package com.draravik.pop.ui.uicomponent.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class SectionViewHolder(internal val view: View, internal var viewType:Int): RecyclerView.ViewHolder(view) {
    internal val section: TextView = view.findViewById(SectionRecyclerViewAdapter.ID_SECTION)
    internal val photo: ImageView = view.findViewById(SectionRecyclerViewAdapter.ID_PHOTO)
    internal val foregroundCover: ImageView = view.findViewById(SectionRecyclerViewAdapter.ID_FOREGROUND_COVER)
    internal val photoContainer: View = view.findViewById(SectionRecyclerViewAdapter.ID_PHOTO_CONTAINER)
    internal val sectionContainer: View = view.findViewById(SectionRecyclerViewAdapter.ID_SECTION_CONTAINER)
}
