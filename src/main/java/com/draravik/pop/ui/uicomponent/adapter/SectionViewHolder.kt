package com.draravik.pop.ui.uicomponent.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * The view must contain all five SectionRecyclerViewAdapter ids; a missing one makes the non-null
 * cast throw during construction.
 */
class SectionViewHolder(internal val view: View, internal var viewType:Int): RecyclerView.ViewHolder(view) {
    internal val section = view.findViewById(SectionRecyclerViewAdapter.ID_SECTION) as TextView;
    internal val photo = view.findViewById(SectionRecyclerViewAdapter.ID_PHOTO) as ImageView;
    internal val foregroundCover = view.findViewById(SectionRecyclerViewAdapter.ID_FOREGROUND_COVER) as ImageView;
    internal val photoContainer = view.findViewById(SectionRecyclerViewAdapter.ID_PHOTO_CONTAINER) as View;
    internal val sectionContainer = view.findViewById(SectionRecyclerViewAdapter.ID_SECTION_CONTAINER) as View;
}
