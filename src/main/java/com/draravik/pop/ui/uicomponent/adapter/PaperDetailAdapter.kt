/*
 * Shows one PhotoPaper as a fixed list of three rows: a header with hero image, cover, title,
 * subtitle, count and action buttons; a horizontal gallery of sample images; and a description.
 * The row views are built in code with Anko and given the small integer ids from the companion
 * object, and each holder looks its child views up by those same ids. setData stores the paper and
 * asks for a full rebind; until it has been called, onBindViewHolder returns without filling
 * anything. Taps on the header buttons are passed to the IPaperDetailProcessor as open, buy or
 * free-buy requests for the current paper. The nested GalleryAdapter and SampleSpacingDecoration
 * serve only the sample row and share this adapter's image loader, display options and context.
 */
package com.draravik.pop.ui.uicomponent.adapter

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.draravik.pop.R
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.ui.actionprocessor.IPaperDetailProcessor
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import java.util.ArrayList

/**
 * The context is used to build every row's views and to read colors, strings and display metrics,
 * and the processor receives every button action from the header row.
 */
class PaperDetailAdapter(context: Context, paperDetailProcessor: IPaperDetailProcessor) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One loader instance serves the hero, the cover and each sample image, including those bound
     * by the nested GalleryAdapter.
     */
    private val mImageLoader: ImageLoader = ImageLoader.getInstance()
    /**
     * Built once on first use and then shared by all image loads, so every image is cached in
     * memory and on disk, is turned according to its EXIF data, and shows the placeholder drawable
     * while it loads.
     */
    private val imageDisplayOptions by lazy {
        DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.placeholder)
                .build()
    }

    /**
     * Stays null until setData is called; while it is null every bind is skipped, so rows created
     * earlier stay empty.
     */
    private var mPhotoPaper: PhotoPaper? = null
    private val context = context

    private val paperDetailProcessor = paperDetailProcessor

    /**
     * The ID constants are set as view ids when the rows are built, so the holders can find the
     * views and RelativeLayout rules such as below, rightOf and above can refer to them; they must
     * not repeat inside one row's view tree.
     */
    companion object {
        val TAG: String = "PaperDetailAdapter"

        /**
         * The first three types match the adapter positions 0, 1 and 2, and getItemViewType uses
         * TYPE_NONE for any other position.
         */
        val TYPE_TOP_AREA = 0
        val TYPE_SAMPLES_AREA = 1
        val TYPE_DESC_AREA = 2
        val TYPE_NONE = 3

        val ID_TOP_CONTAINER = 1
        val ID_SAMPLES_CONTAINER = 2
        val ID_DESC_CONTAINER = 3
        val ID_HERO_IMAGE = 4
        val ID_TITLE = 5
        val ID_SUBTITLE = 6
        val ID_NUM = 7
        val ID_COVER = 8
        val ID_BUTTON_AREA = 9
        val ID_BLACK_TEXT = 10
        val ID_BOLD_TEXT = 11
        val ID_GRAY_TEXT = 12
        val ID_SAMPLE = 13
        val ID_DESC = 14
        val ID_SAMPLES_RECYCLER = 15
    }

    /**
     * The count does not depend on mPhotoPaper, so the three rows are created even before setData
     * and are filled only once data arrives.
     */
    override fun getItemCount(): Int {
        // head + samples + desc
        return 3
    }

    /**
     * Position 1 gives TYPE_SAMPLES_AREA, for example, and a position outside 0 to 2 gives
     * TYPE_NONE, which onCreateViewHolder serves with the description layout.
     */
    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> return TYPE_TOP_AREA
            1 -> return TYPE_SAMPLES_AREA
            2 -> return TYPE_DESC_AREA
        }
        return TYPE_NONE
    }

    /**
     * Each call builds a fresh view tree in code rather than inflating XML, and the holder class
     * it returns is the one onBindViewHolder checks for that type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // the description layout is always built and used for every type other than top and samples
        val mainUI = AnkoContext.create(context, false).apply {
            frameLayout {
                relativeLayout {
                    id = ID_DESC_CONTAINER
                    textView {
                        id = ID_DESC
                        textSize = 15f
                        textColor = context.resources.getColor(R.color.text_primary)
                    }.lparams(width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT) {
                        marginStart = dip(15)
                        marginEnd = dip(15)
                        topMargin = dip(15)
                        bottomMargin = dip(40)
                    }
                }
            }
        }

        val mainView = mainUI.view

        // Header layout: the hero image on top and, below it, a 107dp-high row with an 88dp-wide
        // cover on the left and a column of texts and buttons to its right.
        if (viewType == TYPE_TOP_AREA) {
            val ui = AnkoContext.create(context, false).apply {
                frameLayout {
                    relativeLayout {
                        id = ID_TOP_CONTAINER
                        imageView {
                            id = ID_HERO_IMAGE
                            scaleType = ImageView.ScaleType.FIT_XY
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }
                        relativeLayout {
                            imageView {
                                id = ID_COVER
                                scaleType = ImageView.ScaleType.FIT_START
                            }.lparams {
                                width = dip(88)
                                height = matchParent
                            }

                            relativeLayout {
                                textView {
                                    id = ID_TITLE
                                    textSize = 15f
                                    textColor = context.resources.getColor(R.color.text_primary)
                                    typeface = Typeface.DEFAULT_BOLD
                                }.lparams {
                                    alignParentTop()
                                }

                                textView {
                                    id = ID_SUBTITLE
                                    textSize = 13f
                                    textColor = context.resources.getColor(R.color.text_primary)
                                    typeface = Typeface.DEFAULT_BOLD
                                }.lparams {
                                    topMargin = dip(2)
                                    below(ID_TITLE)
                                }

                                // The button area is pinned to the bottom of the text column and
                                // the count text is placed above it, so the count always sits just
                                // over the buttons.
                                relativeLayout {
                                    id = ID_BUTTON_AREA
                                    gravity = Gravity.BOTTOM
                                    textView {
                                        id = ID_BLACK_TEXT
                                        textSize = 13f
                                        gravity = Gravity.CENTER
                                        textColor = context.resources.getColor(R.color.white)
                                        typeface = Typeface.DEFAULT_BOLD
                                        backgroundColor = context.resources.getColor(R.color.black)
                                    }.lparams {
                                        width = dip(108)
                                        height = dip(35)
                                    }

                                    frameLayout {
                                        // The black background shows through the 1dp margin around
                                        // the white text as a border, so the bordered box takes
                                        // 110 by 35dp, close to the 108 by 35dp of the other two
                                        // buttons.
                                        linearLayout {
                                            backgroundColor = context.resources.getColor(R.color.black)
                                            textView {
                                                id = ID_BOLD_TEXT
                                                gravity = Gravity.CENTER
                                                textSize = 13f
                                                textColor = context.resources.getColor(R.color.text_primary)
                                                typeface = Typeface.DEFAULT_BOLD
                                                backgroundColor = context.resources.getColor(R.color.white)
                                                setText(R.string.buy_more)
                                            }.lparams {
                                                width = dip(108)
                                                height = dip(33)
                                                margin = dip(1)
                                            }
                                        }

                                        // The gray label shares one frame with the bordered text,
                                        // so both take the same spot to the right of the black
                                        // button; onBindViewHolder shows the bordered text only in
                                        // the branch where it hides the gray label.
                                        textView {
                                            id = ID_GRAY_TEXT
                                            gravity = Gravity.CENTER
                                            textSize = 13f
                                            textColor = context.resources.getColor(R.color.text_unclickable_gray)
                                            typeface = Typeface.DEFAULT_BOLD
                                            backgroundColor = context.resources.getColor(R.color.text_backgroud_gray)
                                        }.lparams {
                                            width = dip(108)
                                            height = dip(35)
                                        }
                                    }.lparams {
                                        rightOf(ID_BLACK_TEXT)
                                        marginStart = dip(8)
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = wrapContent
                                    topMargin = dip(8)
                                    alignParentBottom()
                                }

                                textView {
                                    id = ID_NUM
                                    textSize = 13f
                                    typeface = Typeface.DEFAULT_BOLD
                                    textColor = context.resources.getColor(R.color.text_gray)
                                }.lparams {
                                    above(ID_BUTTON_AREA)
                                }
                            }.lparams {
                                marginStart = dip(15)
                                width = matchParent
                                height = matchParent
                                rightOf(ID_COVER)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(107)
                            margin = dip(15)
                            below(ID_HERO_IMAGE)
                        }
                    }
                }
            }

            return TopHolder(ui.view, viewType)
        } else if (viewType == TYPE_SAMPLES_AREA) {
            // The sample row holds a nested RecyclerView of fixed 288dp height; its layout
            // manager, adapter and spacing are set in onBindViewHolder, not here.
            val ui = AnkoContext.create(context, false).apply {
                frameLayout {
                    recyclerView {
                        id = ID_SAMPLES_RECYCLER
                    }.lparams {
                        height = dip(288)
                        width = matchParent
                    }
                }
            }

            return SamplesHolder(ui.view, viewType)
        } else if (viewType == TYPE_DESC_AREA) {

        }
        // Both TYPE_DESC_AREA and any unknown type reach this line and get the description view
        // built at the top of this method.
        return DescHolder(mainView, viewType)
    }

    /**
     * The type is recomputed from the position, and each holder type check returns early if the
     * holder does not match, so a holder is never filled with another row's fields.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val p = mPhotoPaper ?: return
        val viewType = getItemViewType(position)
        when (viewType) {
            TYPE_TOP_AREA -> {
                if (holder !is TopHolder) {
                    return
                }

                // The hero is sized from the screen width in pixels with integer math; a width of
                // 1080 gives a height of 1080 * 2 / 3 = 720.
                mImageLoader.displayImage(p.heroImage, holder.heroImage, imageDisplayOptions)
                val deviceWidth = context.resources.displayMetrics.widthPixels
                val deviceHeight = deviceWidth * 2 / 3
                val imageViewParams = holder.heroImage.layoutParams
                imageViewParams?.height = deviceHeight
                imageViewParams?.width = deviceWidth
                holder.heroImage.layoutParams = imageViewParams

                mImageLoader.displayImage(p.coverImage, holder.cover, imageDisplayOptions)
                holder.title.text = p.name
                holder.subTitle.text = p.subTitle

                // The resource string is used as a format pattern with the paper count as its only
                // argument.
                val numString = context.resources.getString(R.string.have_any_photopaper)
                // A null count is treated as 0. Only a negative count hides the count line (any
                // other shows it again), and the text is still filled from num with null shown as 0.
                var quantity = p.num?: 0
                holder.num.visibility = if (quantity < 0) View.GONE else View.VISIBLE
                holder.num.text = String.format(numString, p.num ?: 0)

                // Hidden before the status switch because holders are reused; only status 1 with
                // prices and a count other than 0 or null shows it again.
                holder.bold_text.visibility = View.GONE

                // status: 0 ready on shelf, 2 no longer sold, 1 on sale
                when(p.status) {
                    // Status 0 and status 2 work the same way and differ only in the gray label
                    // text; the black "use" button, which opens the paper, appears only when the
                    // count is above 0.
                    0 -> {
                        holder.black_text.visibility = View.GONE
                        holder.gray_text.visibility = View.VISIBLE
                        holder.gray_text.text = context.resources.getString(R.string.ready_on_shelf)

                        if ((p.num ?: 0) > 0) {
                            holder.black_text.visibility = View.VISIBLE
                            holder.black_text.text = context.resources.getString(R.string.use)
                            holder.black_text.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    paperDetailProcessor.openRequest(p)
                                }
                            })
                        }
                    }
                    // Here the gray label reads no_more_sale; with a count of 3 the black button
                    // also shows "use" and opens the paper, while with a null count it stays
                    // hidden.
                    2 -> {
                        holder.black_text.visibility = View.GONE
                        holder.gray_text.visibility = View.VISIBLE
                        holder.gray_text.text = context.resources.getString(R.string.no_more_sale)

                        if ((p.num ?: 0) > 0) {
                            holder.black_text.visibility = View.VISIBLE
                            holder.black_text.text = context.resources.getString(R.string.use)
                            holder.black_text.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    paperDetailProcessor.openRequest(p)
                                }
                            })
                        }
                    }
                    // The gray label is hidden and the black button is always shown. With prices
                    // and a count of 0 or null it reads "buy" and requests a purchase. With prices
                    // and any other count, 2 for example, it keeps "use", opens the paper and also
                    // shows "buy more". With no prices it keeps "use" and sends a free-buy
                    // request.
                    1 -> {
                        holder.black_text.visibility = View.VISIBLE
                        holder.gray_text.visibility = View.GONE
                        holder.black_text.text = context.resources.getString(R.string.use)
                        if (p.prices.size > 0) {
                            if ((p.num ?: 0) == 0) {
                                holder.black_text.text = context.resources.getString(R.string.buy)
                                holder.black_text.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        paperDetailProcessor.buyRequest(p)
                                    }
                                })
                            } else {
                                holder.bold_text.visibility = View.VISIBLE
                                holder.black_text.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        paperDetailProcessor.openRequest(p)
                                    }
                                })
                            }
                        } else {
                            holder.black_text.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    paperDetailProcessor.buyFreeRequest(p)
                                }
                            })
                        }
                    }
                }

                // This listener is set on every bind, whatever the status, but the text can be
                // tapped only when the status 1 branch has made it visible.
                holder.bold_text.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        paperDetailProcessor.buyRequest(p)
                    }
                })
            }

            // Each bind installs a new horizontal LinearLayoutManager and a new GalleryAdapter,
            // and null samples become an empty list, so the row then shows no images.
            TYPE_SAMPLES_AREA -> {
                if (holder !is SamplesHolder) {
                    return
                }

                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                holder.samples.layoutManager = linearLayoutManager

                val samples = p.samples?:ArrayList<String>()
                val adapter = GalleryAdapter(context, samples)
                holder.samples.adapter = adapter
                // Samples are spaced 5dp on each side, with 15dp before the first and after the
                // last. With null samples lastViewNum is 0, so no position gets the wider right
                // edge. The previous bind's decoration is replaced, so the spacing stays the same.
                if (holder.samples.itemDecorationCount > 0) holder.samples.removeItemDecorationAt(0)
                holder.samples.addItemDecoration(SampleSpacingDecoration(5, p.samples?.size ?: 0))
            }

            TYPE_DESC_AREA -> {
                if (holder !is DescHolder) {
                    return
                }

                // The description text is replaced on each bind.
                holder.desc.text = p.desc
            }
        }
    }

    /**
     * The whole paper is replaced, and notifyDataSetChanged rebinds all three rows from it,
     * including the sample adapter and spacing.
     */
    fun setData(photoPaper: PhotoPaper) {
        this.mPhotoPaper = photoPaper
        notifyDataSetChanged()
    }

    /**
     * Each holder looks up its child views once, in its constructor, using the companion ids; a
     * view missing from the built layout would give null from findViewById and fail the non-null
     * property there.
     */
    class TopHolder(internal val view: View, internal var viewType: Int) : RecyclerView.ViewHolder(view) {
        internal val heroImage: ImageView = view.findViewById<ImageView>(ID_HERO_IMAGE)
        internal val title: TextView = view.findViewById<TextView>(ID_TITLE)
        internal val subTitle: TextView = view.findViewById<TextView>(ID_SUBTITLE)
        internal val num: TextView = view.findViewById<TextView>(ID_NUM)
        internal val cover: ImageView = view.findViewById<ImageView>(ID_COVER)
        internal val black_text: TextView = view.findViewById<TextView>(ID_BLACK_TEXT)
        internal val bold_text: TextView = view.findViewById<TextView>(ID_BOLD_TEXT)
        internal val gray_text: TextView = view.findViewById<TextView>(ID_GRAY_TEXT)
        internal val button_area: View = view.findViewById<View>(ID_BUTTON_AREA)
    }

    /**
     * Looks up the nested sample RecyclerView that onBindViewHolder configures on every bind.
     */
    class SamplesHolder(internal val view: View, internal var viewType: Int) : RecyclerView.ViewHolder(view) {
        internal val samples: RecyclerView = view.findViewById<RecyclerView>(ID_SAMPLES_RECYCLER)
    }

    /**
     * Looks up the single text view that onBindViewHolder fills with the paper description.
     */
    class DescHolder(internal val view: View, internal var viewType: Int) : RecyclerView.ViewHolder(view) {
        internal val desc: TextView = view.findViewById<TextView>(ID_DESC)
    }

    /**
     * Being an inner class, it uses the outer adapter's context, image loader and display options;
     * it shows one image per URL in mDatas, and the item count is the size of that list.
     */
    inner class GalleryAdapter(context: Context, private val mDatas: List<String>) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            return mDatas.size
        }

        /**
         * Each sample item is a 238 by 288dp image, the same height as the sample row, so the
         * items line up along the row.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view = AnkoContext.create(this@PaperDetailAdapter.context, false).apply {
                frameLayout {
                    relativeLayout {
                        imageView {
                            id = ID_SAMPLE
                        }.lparams {
                            width = dip(238)
                            height = dip(288)
                        }
                    }
                }
            }.view
            // The image view is looked up once, right after the holder is created, and reused on
            // every later bind.
            val viewHolder = ViewHolder(view)
            viewHolder.mImg = view.findViewById<ImageView>(ID_SAMPLE)
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // Loads the URL at this position into the holder's image with the shared cache
            // options, showing the placeholder until the image arrives.
            mImageLoader.displayImage(mDatas[position] ?: "", viewHolder.mImg, imageDisplayOptions)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal var mImg: ImageView? = null
        }
    }

    // horizontal spacing between samples, with a wider gap before the first and after the last one
    internal inner class SampleSpacingDecoration(private val space: Int, private val lastViewNum: Int) : RecyclerView.ItemDecoration() {

        /**
         * With four samples and a space of 5, position 0 gets 15 left and 5 right, positions 1 and
         * 2 get 5 on each side, and position 3 gets 5 left and 15 right, so neighbours are 10dp
         * apart. With a single sample, position 0 gets 15 on both sides.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = dp2px(context, space)
            outRect.right = dp2px(context, space)
            if (parent.getChildPosition(view) == 0) {
                outRect.left = dp2px(context, 15)
            }
            if (parent.getChildPosition(view) == lastViewNum - 1) {
                outRect.right = dp2px(context, 15)
            }
        }

        /**
         * Converts dp to pixels using the screen density and cuts off the fraction; at a density
         * of 2.75, 5dp becomes 13.75 and then 13px.
         */
        private fun dp2px(context: Context, dpValue: Int): Int {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue.toFloat(), context.resources.displayMetrics).toInt()
        }
    }
}
