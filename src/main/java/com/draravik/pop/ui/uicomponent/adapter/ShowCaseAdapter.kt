/*
 * Shows an array of PhotoPaper items as RecyclerView rows, each a hero image with a title and
 * subtitle strip laid over its bottom edge. onCreateViewHolder builds every row's view tree in
 * code with Anko and tags the key children with fixed integer ids. PaperHolder looks those ids up
 * once, so onBindViewHolder can fill the image, texts and click handler directly. setData swaps in
 * a new array and triggers a full rebind, and a tap on a row hands the paper's id to the action
 * processor.
 */
package com.draravik.pop.ui.uicomponent.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.draravik.pop.R
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.ui.actionprocessor.IShowCaseActionProcessor
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ShowCaseAdapter(private val context: Context, private val showCaseActionProcessor: IShowCaseActionProcessor) : RecyclerView.Adapter<ShowCaseAdapter.PaperHolder>() {
    /**
     * Null until setData is first called; each call replaces the whole array rather than editing
     * it.
     */
    private var papers: Array<PhotoPaper>? = null
    private val imageLoader = ImageLoader.getInstance()
    /**
     * Built once, on the first bind; memory and disk caching mean a row scrolled back into view
     * does not refetch its image.
     */
    private val imageDisplayOptions: DisplayImageOptions by lazy {
        DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build()
    }

    /**
     * These ids are set in onCreateViewHolder and found again by PaperHolder; they only need to be
     * distinct within one row's tree.
     */
    companion object {
        val TAG = "ShowCaseAdapter"
        val ID_PHOTO_CONTAINER = 1
        val ID_HERO_IMAGE = 2
        val ID_TITLE = 3
        val ID_SUBTITLE = 4
    }

    override fun getItemCount(): Int {
        // With no data set yet, the list shows zero rows.
        return papers?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaperHolder {
        // Passing false leaves the built tree unattached, so RecyclerView can add it to the parent
        // itself.
        return AnkoContext.create(context, false).apply {
            frameLayout {
                relativeLayout {
                    id = ID_PHOTO_CONTAINER
                    imageView {
                        id = ID_HERO_IMAGE
                        // FIT_XY stretches the bitmap to whatever box onBindViewHolder sizes, so
                        // the source image's own ratio is ignored.
                        scaleType = ImageView.ScaleType.FIT_XY
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                    val subtitleSize = 13f

                    // Declared after the image inside the RelativeLayout, so it is drawn on top of
                    // the photo.
                    linearLayout {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                        backgroundColor = ctx.resources.getColor(R.color.white_trans)

                        textView {
                            id = ID_TITLE
                            gravity = Gravity.CENTER_HORIZONTAL
                            textSize = subtitleSize
                            textColor = ctx.resources.getColor(R.color.text_primary)
                        }

                        textView {
                            id = ID_SUBTITLE
                            gravity = Gravity.CENTER_HORIZONTAL
                            textSize = subtitleSize
                            textColor = ctx.resources.getColor(R.color.text_primary)
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(40)
                        marginStart = dip(68)
                        marginEnd = dip(68)
                        // Together these pin a 40dp strip to the bottom centre, 3dp above the edge
                        // and inset 68dp on each side.
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        bottomMargin = dip(3)

                    }

                }.lparams {
                    width = matchParent
                    height = wrapContent
                }

            }
        }.run {
            // getItemViewType is not overridden, so viewType is always the default 0 here.
            PaperHolder(this.view, viewType)
        }
    }

    override fun onBindViewHolder(holder: PaperHolder, position: Int) {
        // Skips binding for any position past the end of the current array.
        if (position < (papers?.size ?: 0)) {
            val paper = papers?.get(position)

            if (paper != null) {
                imageLoader.displayImage(paper.heroImage, holder?.photo, imageDisplayOptions)

                // The hero image spans the screen width at a 3:2 ratio
                val width = context.resources.displayMetrics.widthPixels
                // Integer math truncates the height; for example, a 1080px screen gives 720px.
                val height = width * 2 / 3

                // Get the LayoutParams object of the ImageView, so we can modify them
                val viewLP = holder?.photo?.layoutParams
                // Both sizes are reset on every bind, because a recycled holder keeps the last
                // values it was given.
                viewLP?.height = height
                viewLP?.width = width
                // Set the modified LayoutParams back onto the ImageView
                holder?.photo?.layoutParams = viewLP

                holder?.titleView?.text = paper.adTitle
                holder?.subTitleView?.text = paper.adSubTitle
                holder?.photoContainer?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // A paper with no id sends an empty string to detailRequest.
                        showCaseActionProcessor.detailRequest(paper.id ?: "")
                    }
                })
            }
        }
    }

    fun setData(data: Array<PhotoPaper>) {
        Log.e(TAG, "setData")
        papers = data
        // Every visible row is rebound; no per-item change notice is sent.
        notifyDataSetChanged()
    }

    class PaperHolder(internal val view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
        /**
         * Lookups run once per holder, so later binds reuse these references.
         */
        internal val photoContainer = view.findViewById<View>(ID_PHOTO_CONTAINER)
        internal val titleView = view.findViewById<TextView>(ID_TITLE)
        internal val subTitleView = view.findViewById<TextView>(ID_SUBTITLE)
        internal val photo = view.findViewById<ImageView>(ID_HERO_IMAGE)
        internal var viewType = viewType

    }
}
