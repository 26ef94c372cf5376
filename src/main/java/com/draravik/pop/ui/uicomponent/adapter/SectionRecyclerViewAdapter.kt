/*
 * Flattens gallery items into one row list in which a date title precedes each run of consecutive
 * items with the same formatted date. Both row kinds come from one cell layout. Each cell holds a
 * title container and a photo container, and binding shows one and hides the other. Selection is a
 * set of uris: it is cleared whenever selectMode is assigned and pruned by setItems. Taps report
 * through the two listener interfaces.
 */
package com.draravik.pop.ui.uicomponent.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.draravik.pop.R
import com.draravik.pop.model.GalleryItemModel
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import java.text.DateFormat
import java.util.Date

/**
 * The saved photos under a title row for each day they were taken. In select mode a tap selects
 * or unselects a photo (shown by its cover); otherwise it opens the photo.
 */
class SectionRecyclerViewAdapter(private val context: Context,
                                 private val displayImageOptions: DisplayImageOptions,
                                 private val onSelectChangedListener: OnSelectChangedListener,
                                 private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<SectionViewHolder>() {

    /**
     * getItemViewType returns these. Every cell gets the same layout, so the type only reaches the
     * holder.
     */
    companion object {
        val TypeSection = 0
        val TypePhoto = 1
        // view ids inside one cell
        val ID_SECTION = 1
        val ID_PHOTO = 2
        val ID_FOREGROUND_COVER = 3
        val ID_SECTION_CONTAINER = 4
        val ID_PHOTO_CONTAINER = 5
        // transition name of the photo a tap opens in another screen
        val shareItemPhoto = "share_item_photo"
    }

    interface OnItemClickListener {
        fun onItemClick(photo: View, item: GalleryItemModel)
    }

    // a day's title (String) or a photo (GalleryItemModel), in list order
    private val rows = ArrayList<Any>()
    /**
     * Holds uris rather than positions, so a selection survives a rebuild of rows.
     */
    private val selectedUris = HashSet<String>()
    /**
     * Uses the long date format of the default locale at creation. Items from the same day format
     * to the same title.
     */
    private val dateFormat = DateFormat.getDateInstance(DateFormat.LONG)

    /**
     * Entering or leaving select mode starts with nothing selected.
     */
    var selectMode = false
        set(value) {
            // Clears the selection and refreshes everything, so every cover is hidden again.
            field = value
            selectedUris.clear()
            notifyDataSetChanged()
        }

    /**
     * items are newest first; photos that stay keep their selection.
     */
    fun setItems(items: List<GalleryItemModel>) {
        rows.clear()
        // Starting from null makes the first item always open a title.
        var section: String? = null
        for (item in items) {
            val title = dateFormat.format(Date(item.time))
            // Each title is compared only with the previous item's. Items dated A, B, A give three
            // titles, with A twice, which is why items must arrive newest first.
            if (title != section) {
                rows.add(title)
                section = title
            }
            rows.add(item)
        }
        // Drops uris that are no longer listed. For example, a selection of {a, b} with new items
        // a and c keeps {a}. The select listener is not told about the uris dropped.
        selectedUris.retainAll(items.map { it.uri })
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * Any row that is not a GalleryItemModel is treated as a title; setItems adds only Strings for
     * those.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] is GalleryItemModel) TypePhoto else TypeSection

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // four square photos a row
        val cellSize = parent.width / 4
        // Both containers are built whatever the viewType; onBindViewHolder picks which one shows.
        val view = context.UI {
            frameLayout {
                frameLayout {
                    id = ID_SECTION_CONTAINER
                    textView {
                        id = ID_SECTION
                        textSize = 13f
                        textColor = ctx.resources.getColor(R.color.text_primary)
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(width = matchParent, height = dip(36))
                }.lparams(width = matchParent, height = wrapContent)
                frameLayout {
                    id = ID_PHOTO_CONTAINER
                    imageView {
                        id = ID_PHOTO
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // All photo views share one transition name.
                        transitionName = shareItemPhoto
                    }.lparams(width = matchParent, height = matchParent)
                    // This cover sits over the photo with a checkbox mark. Its visibility is set
                    // on every bind.
                    imageView {
                        id = ID_FOREGROUND_COVER
                        backgroundColorResource = R.color.gallery_selected_cover
                        scaleType = ImageView.ScaleType.CENTER
                        setImageResource(android.R.drawable.checkbox_on_background)
                    }.lparams(width = matchParent, height = matchParent)
                }.lparams(width = matchParent, height = cellSize - dip(2)) {
                    margin = dip(1)
                }
            }
        }.view
        return SectionViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val row = rows[position]
        if (row is GalleryItemModel) {
            holder.sectionContainer.visibility = View.GONE
            holder.photoContainer.visibility = View.VISIBLE
            ImageLoader.getInstance().displayImage(row.uri, holder.photo, displayImageOptions)
            // Set on every bind because holders are reused for other rows.
            holder.foregroundCover.visibility = if (row.uri in selectedUris) View.VISIBLE else View.GONE
            // The listener is replaced on each bind and captures this row. selectMode is read at
            // tap time, not at bind time.
            holder.photoContainer.setOnClickListener {
                if (selectMode) {
                    // This updates only this holder's cover, without notifying the adapter, then
                    // reports the new state.
                    val selected = row.uri !in selectedUris
                    if (selected) selectedUris.add(row.uri) else selectedUris.remove(row.uri)
                    holder.foregroundCover.visibility = if (selected) View.VISIBLE else View.GONE
                    onSelectChangedListener.onSelectChanged(row, selected)
                } else {
                    onItemClickListener.onItemClick(holder.photo, row)
                }
            }
        } else {
            holder.photoContainer.visibility = View.GONE
            holder.sectionContainer.visibility = View.VISIBLE
            // Safe only because setItems adds nothing but Strings and GalleryItemModels.
            holder.section.text = row as String
        }
    }
}
