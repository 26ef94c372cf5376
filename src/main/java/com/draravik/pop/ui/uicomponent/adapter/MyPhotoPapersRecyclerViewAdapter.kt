/*
 * Turns one UserPhotoPaperData into a sectioned RecyclerView of photo papers: an optional present
 * card, then a "mine" section (a title plus papers or an empty prompt), then free and used
 * sections that appear only when they hold papers. getItemCount walks the data in that fixed order
 * and fills typeList with a view type per position and positionedData with the paper for each
 * paper row. getItemViewType and onBindViewHolder read only those tables, so they depend on
 * RecyclerView calling getItemCount first after setData. onCreateViewHolder builds each row in
 * code with Anko, the holder classes look up its child views by the numeric ids below, and
 * onBindViewHolder fills them and sends clicks to the IShowCaseActionProcessor.
 */
package com.draravik.pop.ui.uicomponent.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draravik.pop.R
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.model.PresentPhotoPaper
import com.draravik.pop.model.UserPhotoPaperData
import com.draravik.pop.ui.actionprocessor.IShowCaseActionProcessor
import com.draravik.pop.ui.showcase.ShowCaseActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import org.jetbrains.anko.*

/**
 * index是这一项在列表里的位置，type是个枚举，代表是哪种类型的item，positionedData是跟列表index挂接的数据，相当于hashmap
 */
class MyPhotoPapersRecyclerViewAdapter(private val context: Context,
                                       private val showCaseActionProcessor: IShowCaseActionProcessor) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // View-type codes returned by getItemViewType, and view ids given to views built in
    // onCreateViewHolder. The ids only need to be distinct within one row, because each holder
    // searches from its own row's root view.
    companion object {
        /**
         * The three title types share one layout and one holder; only the text chosen in
         * onBindViewHolder differs.
         */
        val TYPE_TITLE_MINE = 0
        val TYPE_TITLE_FREE = 1
        val TYPE_TITLE_USED = 2
        val TYPE_PRESENT = 3
        val TYPE_PHOTOPAPER = 4
        val TYPE_MINE_EMTPY = 5
        /**
         * Ids set on views built in code and read back with findViewById in the holder classes
         * below.
         */
        val ID_TITLE_CONTAINER = 1
        val ID_PHOTOPAPER_CONTAINER = 2
        val ID_PRESENT_CONTAINER = 3
        val ID_EMPTY_CONTAINER = 4
        val ID_TITLE = 5
        val ID_PHOTOPAPER = 6
        val ID_PHOTOPAPER_TITLE_TEXT = 7
        val ID_PHOTOPAPER_SUBTITLE_TEXT = 8
        val ID_PHOTOPAPER_NUM_TEXT = 9
        val ID_PHOTOPAPER_OPEN_TEXT = 10
        val ID_PRESENT_TITLE = 11
        val ID_PRESENT_SUBTITLE = 12
        val ID_PRESENT_START_PHOTO = 13
        val ID_PRESENT_MID_PHOTO = 14
        val ID_PRESENT_END_PHOTO = 15
        val ID_PRESENT_PHOTOS = 16
        val ID_PRESENT_RESEIVE = 17
        val ID_EMPTY_SHOWCASE = 18
        val TAG = "MyPhotoPapersAdapter"
    }

    //index is not needed, because an item is always shown in an particular position, so it's position is the index
    private val positionedData: HashMap<Int, PhotoPaper?> by lazy { HashMap<Int, PhotoPaper?>() }
    // Universal Image Loader's shared instance, used to load cover images asynchronously into the
    // row ImageViews.
    private val mImageLoader = ImageLoader.getInstance()
    // Built on first use. An empty URI or a failed load shows the placeholder, results are cached
    // in memory and on disk, and EXIF orientation is applied.
    private val imageDisplayOptions: DisplayImageOptions by lazy {
        DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.placeholder)
                .showImageOnFail(R.mipmap.placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build()
    }
    // Null until setData is called; while null every section check in getItemCount fails, so the
    // list has 0 rows.
    private var mUserPhotoPaperData: UserPhotoPaperData? = null
    // Assigned only in getItemCount, and only when a present exists. It is read only when binding
    // TYPE_PRESENT, and that type is added in the same branch.
    lateinit var mPresentPhotoPaper: PresentPhotoPaper
    // Replaced with a new list on every getItemCount pass; the index is the adapter position and
    // the value is a TYPE_ code.
    lateinit var typeList: ArrayList<Int>

    // Replaces the whole data set and redraws everything; RecyclerView then calls getItemCount
    // again, which rebuilds typeList and positionedData.
    fun setData(userPhotoPaperData: UserPhotoPaperData) {
        mUserPhotoPaperData = userPhotoPaperData
        notifyDataSetChanged()
    }

    // Example: a present, two mine papers, no free papers and one used paper give position 0
    // present, 1 mine title, 2 and 3 papers, 4 used title, 5 paper, and a count of 6.
    override fun getItemCount(): Int {
        // calculate the size of the list, and assign each item a type and position
        var count = 0
        typeList = ArrayList<Int>()
        // When present, the present card always takes position 0.
        if (mUserPhotoPaperData?.presentPhotoPaper != null) {
            positionedData.put(count++, null)
            mPresentPhotoPaper = (mUserPhotoPaperData?.presentPhotoPaper)!!
            typeList.add(TYPE_PRESENT)
        }
        // Unlike the free and used sections, the mine section is shown whenever its list is
        // non-null, even when it is empty.
        if (mUserPhotoPaperData?.minePhotoPaper != null) {
            var minePhotopaper = mUserPhotoPaperData?.minePhotoPaper
            positionedData.put(count++, null)
            typeList.add(TYPE_TITLE_MINE)
            // An empty mine list still takes two positions: the title and one TYPE_MINE_EMTPY
            // prompt row.
            if (minePhotopaper?.size == 0) {
                positionedData.put(count++, null)
                typeList.add(TYPE_MINE_EMTPY)
            } else {
                // For n papers this loop runs over 0..n-1 and adds n rows, each holding its paper
                // in positionedData.
                for (index in 0..(minePhotopaper?.size!! - 1)) {
                    positionedData.put(count++, minePhotopaper?.get(index))
                    typeList.add(TYPE_PHOTOPAPER)
                }
            }
        }
        var freePhotopaper = mUserPhotoPaperData?.freePhotoPaper
        // The free section needs a non-null list with at least one paper; otherwise neither its
        // title nor any rows are added.
        if (freePhotopaper != null && freePhotopaper.size > 0) {
            positionedData.put(count++, null)
            typeList.add(TYPE_TITLE_FREE)
            for (index in 0..(freePhotopaper.size - 1)) {
                positionedData.put(count++, freePhotopaper.get(index))
                typeList.add(TYPE_PHOTOPAPER)
            }
        }
        // The used section follows the same rule and always comes last.
        var usedPhotopaper = mUserPhotoPaperData?.usedPhotoPaper
        if (usedPhotopaper != null && usedPhotopaper.size > 0) {
            positionedData.put(count++, null)
            typeList.add(TYPE_TITLE_USED)
            for (index in 0..(usedPhotopaper.size - 1)) {
                positionedData.put(count++, usedPhotopaper.get(index))
                typeList.add(TYPE_PHOTOPAPER)
            }
        }
        // At this point count equals typeList.size, and every key from 0 to count-1 has been
        // written in positionedData.
        return count
    }

    // view types are assigned per position in getItemCount
    override fun getItemViewType(position: Int): Int {
        // Positions beyond typeList fall back to the base adapter's default type 0, which is the
        // same value as TYPE_TITLE_MINE.
        if (position < typeList.size) {
            return typeList[position]
        }
        return super.getItemViewType(position)
    }


    // Each call builds a new view tree with Anko's context.UI and wraps it in the holder class for
    // viewType. The holder then caches its child views, so binding never searches the tree again.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val titleView = context.UI {
            frameLayout {
                relativeLayout {
                    id = ID_TITLE_CONTAINER
                    // Title row: a 34dp strip with a light gray background. The white text view
                    // fills it but is inset 1dp on every side, so the gray shows as a thin border,
                    // and an 8dp gap follows below.
                    backgroundColor = ctx.resources.getColor(R.color.gray_light)
                    textView {
                        textSize = 13f
                        id = ID_TITLE
                        gravity = Gravity.CENTER
                        textColor = ctx.resources.getColor(R.color.text_primary)
                        backgroundColor = ctx.resources.getColor(R.color.white)
                    }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                        height = matchParent
                        width = matchParent
                        margin = dip(1)  // table item separator
                    }
                }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = matchParent
                    height = dip(34)
                    topMargin = dip(1)
                    bottomMargin = dip(8)
                }
            }
        }.view

        val viewHolder: RecyclerView.ViewHolder

        // Present card: a title, a subtitle below it, a row of three 88x108 cover images, and a
        // full-width receive button below the row.
        if (viewType == TYPE_PRESENT) {
            var presentcardView = context.UI {
                frameLayout {
                    relativeLayout {
                        id = ID_PRESENT_CONTAINER
                        textView {
                            id = ID_PRESENT_TITLE
                            textSize = 15F
                            textColor = ctx.resources.getColor(R.color.text_primary)
                        }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                            topMargin = dip(20)
                            centerHorizontally()
                        }
                        textView {
                            id = ID_PRESENT_SUBTITLE
                            textSize = 13F
                            textColor = ctx.resources.getColor(R.color.text_primary)
                            gravity = Gravity.CENTER
                        }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                            topMargin = dip(10)
                            centerHorizontally()
                            below(ID_PRESENT_TITLE)
                        }
                        relativeLayout {
                            id = ID_PRESENT_PHOTOS
                            imageView {
                                // The middle image is declared first and centered so that the
                                // start and end images can be placed relative to its id.
                                id = ID_PRESENT_MID_PHOTO
                            }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                                width = dip(88)
                                height = dip(108)
                                marginStart = dip(10)
                                marginEnd = dip(10)
                                centerHorizontally()
                            }
                            imageView {
                                id = ID_PRESENT_START_PHOTO
                            }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                                width = dip(88)
                                height = dip(108)
                                leftOf(ID_PRESENT_MID_PHOTO)
                            }
                            imageView {
                                id = ID_PRESENT_END_PHOTO
                            }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                                width = dip(88)
                                height = dip(108)
                                rightOf(ID_PRESENT_MID_PHOTO)
                            }
                        }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(15)
                            centerHorizontally()
                            below(ID_PRESENT_SUBTITLE)
                        }
                        textView {
                            id = ID_PRESENT_RESEIVE
                            textSize = 13F
                            gravity = Gravity.CENTER
                            textColor = ctx.resources.getColor(R.color.white)
                            backgroundColor = ctx.resources.getColor(R.color.black)
                            // The button text is fixed here; binding only attaches the click
                            // listener.
                            setText(R.string.confirm_receive)
                        }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                            height = dip(35)
                            width = matchParent
                            topMargin = dip(15)
                            bottomMargin = dip(5)
                            marginStart = dip(30)
                            marginEnd = dip(30)
                            below(ID_PRESENT_PHOTOS)
                        }
                    }
                }
            }.view
            viewHolder = PresentHolder(presentcardView, viewType)
        } else if (viewType == TYPE_PHOTOPAPER) {
            // Paper row: an 88x108 cover on the left and, to its right, a bold name, a subtitle,
            // and a line with the count text and a 113x35 action button aligned to the end.
            var itemContainer = context.UI {
                frameLayout {
                    linearLayout {
                        id = ID_PHOTOPAPER_CONTAINER
                        backgroundColorResource = R.color.white
                        orientation = LinearLayout.HORIZONTAL
                        imageView {
                            id = ID_PHOTOPAPER
                        }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                            width = dip(88)
                            height = dip(108)
                            gravity = Gravity.CENTER
                            marginEnd = dip(14)
                        }
                        relativeLayout {
                            textView {
                                id = ID_PHOTOPAPER_TITLE_TEXT
                                textSize = 15F
                                textColor = ctx.color(R.color.text_primary)
                                typeface = Typeface.DEFAULT_BOLD

                            }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                                gravity = Gravity.CENTER_HORIZONTAL
                                topMargin = dip(10)
                            }
                            textView {
                                id = ID_PHOTOPAPER_SUBTITLE_TEXT
                                textSize = 13F
                                textColor = ctx.color(R.color.text_primary)
                            }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                                below(ID_PHOTOPAPER_TITLE_TEXT)
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                            relativeLayout {
                                textView {
                                    id = ID_PHOTOPAPER_NUM_TEXT
                                    textSize = 13F
                                    textColor = ctx.color(R.color.text_gray)
                                    setText(R.string.have_any_photopaper)
                                }
                                textView {
                                    id = ID_PHOTOPAPER_OPEN_TEXT
                                    textSize = 13F
                                    backgroundColor = ctx.color(R.color.black)
                                    textColor = ctx.color(R.color.white)
                                    gravity = Gravity.CENTER
                                    setText(R.string.use)
                                }.lparams(dip(113), dip(35)) {
                                    alignParentEnd()
                                }
                            }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                                width = matchParent
                                height = wrapContent
                                topMargin = dip(12)
                                below(ID_PHOTOPAPER_SUBTITLE_TEXT)
                            }
                        }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                            width = matchParent
                            height = wrapContent
                            // Puts a 2dp margin on all four sides of the text column.
                            dip(2).let { margin = it }
                        }
                    }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                        width = matchParent
                        height = wrapContent
                        // The card is inset 14dp on both sides, with an 8dp gap before the next
                        // row.
                        marginStart = dip(14)
                        marginEnd = dip(14)
                        bottomMargin = dip(8)

                    }
                }
            }.view
            viewHolder = PhotoPaperHolder(itemContainer, viewType)
        } else if (viewType == TYPE_MINE_EMTPY) {
            // Empty prompt: a 125dp block with the showcase button pinned to the bottom and the
            // message area filling the space above it.
            var emptyView = context.UI {
                frameLayout {
                    // This id is set on the root frameLayout itself, so EmptyHolder's lookup
                    // returns the root view.
                    id = ID_EMPTY_CONTAINER
                    relativeLayout {
                        textView {
                            textSize = 13f
                            id = ID_EMPTY_SHOWCASE
                            gravity = Gravity.CENTER
                            textColor = ctx.resources.getColor(R.color.white)
                            backgroundColor = ctx.resources.getColor(R.color.black)
                            setText(R.string.go_showcase)
                        }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                            bottomMargin = dip(20)
                            topMargin = dip(5)
                            height = dip(35)
                            width = matchParent
                            alignParentBottom()
                            marginStart = dip(30)
                            marginEnd = dip(30)
                        }
                        relativeLayout {

                            textView {
                                textSize = 15F
                                textColor = ctx.resources.getColor(R.color.text_gray)
                                setText(R.string.showcase_empty_msg)
                            }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                                gravity = Gravity.CENTER
                                height = wrapContent
                                width = wrapContent
                            }
                        }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                            width = matchParent
                            height = matchParent
                            // Keeps the message area above the button, so the two never overlap.
                            above(ID_EMPTY_SHOWCASE)
                        }

                    }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                        width = matchParent
                        height = dip(125)
                    }
                }
            }.view
            viewHolder = EmptyHolder(emptyView, viewType)

        } else {
            // title rows (mine, free, used) and any other type
            viewHolder = TitleHolder(titleView, viewType)
        }
        return viewHolder
    }

    // Dispatches on the type stored in typeList. Each branch checks the holder class before using
    // it, so a holder of the wrong class leaves the row unbound instead of throwing.
    override public fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // binding data with views, the holder is the same as the return value of onCreateViewHolder() above
        var type = getItemViewType(position)
        // All three images are hidden first and then shown one per album, up to three. For
        // example, two albums show the start and middle images and leave the end image gone.
        // Albums past the third are not displayed, but the whole list is passed to receiveRequest.
        if (type == TYPE_PRESENT) {
            if (holder is PresentHolder) {
                holder.presentTitle.setText(mPresentPhotoPaper.title)
                holder.presentSubtitle.setText(mPresentPhotoPaper.subTitle)
                holder.presentStartPhoto.visibility = View.GONE
                holder.presentMidPhoto.visibility = View.GONE
                holder.presentEndPhoto.visibility = View.GONE


                // Any exception here is printed and swallowed, so the bind finishes with whatever
                // was set before the failure.
                try {
                    val albums: List<PhotoPaper>? = mPresentPhotoPaper.albums
                    // With null albums the images stay hidden and no listener is attached in this
                    // pass.
                    if (albums != null) {
                        var size = albums.size
                        if (size > 0) {
                            mImageLoader.displayImage(albums.get(0).coverImage, holder.presentStartPhoto, imageDisplayOptions)
                            holder.presentStartPhoto.visibility = View.VISIBLE
                        }
                        if (size > 1) {
                            mImageLoader.displayImage(albums.get(1).coverImage, holder.presentMidPhoto, imageDisplayOptions)
                            holder.presentMidPhoto.visibility = View.VISIBLE
                        }
                        if (size > 2) {
                            mImageLoader.displayImage(albums.get(2).coverImage, holder.presentEndPhoto, imageDisplayOptions)
                            holder.presentEndPhoto.visibility = View.VISIBLE
                        }

                        holder.presentReceive.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                showCaseActionProcessor.receiveRequest(albums)
                            }
                        })

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        } else if (type == TYPE_TITLE_USED) {
            // The three title types differ only in the string resource set here.
            if (holder is TitleHolder) {
                holder.title.setText(context.resources.getString(R.string.been_used))
            }

        } else if (type == TYPE_TITLE_FREE) {
            if (holder is TitleHolder) {
                holder.title.setText(context.resources.getString(R.string.free_photopaper))
            }

        } else if (type == TYPE_TITLE_MINE) {
            if (holder is TitleHolder) {
                holder.title.setText(context.resources.getString(R.string.mine_photopaper))
            }

        } else if (type == TYPE_MINE_EMTPY) {
            // The empty prompt's button asks the processor to switch to the showcase tab.
            if (holder is EmptyHolder) {
                holder.emptyShowcase.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        showCaseActionProcessor.changeTabRequest(ShowCaseActivity.ACTION_GO_SHOWCASE)
                    }

                })
            }
        } else if (type == TYPE_PHOTOPAPER) {
            if (holder is PhotoPaperHolder) {
                // The paper that getItemCount stored for this position.
                val photoPaper = positionedData[position]
                // A tap on the whole card requests the paper's details. A null paper does nothing,
                // and a null id is sent as an empty string.
                holder.photopaperContainer.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        photoPaper?.run {
                            showCaseActionProcessor.detailRequest(id ?: "")
                        }
                    }

                })
                if (photoPaper != null) {
                    mImageLoader.displayImage(photoPaper.coverImage, holder.photopaperPhoto, imageDisplayOptions)
                    holder.photopaperTitle.setText(photoPaper.name)
                    holder.photopaperSubtitle.setText(photoPaper.subTitle)

                    // Used as a String.format pattern, with the count as its only argument.
                    var countFormat = context.resources.getString(R.string.have_any_photopaper)
                    // Colours, texts, the count's visibility and the button's click are reset on
                    // every bind, because a recycled holder may still carry the grey styling, the
                    // hidden count or the action of an earlier paper.
                    holder.photopaperOpen.setTextColor(context.color(R.color.white))
                    holder.photopaperOpen.setBackgroundColor(context.color(R.color.black))
                    holder.photopaperNum.visibility = View.VISIBLE
                    holder.photopaperNum.setText(String.format(countFormat, 0))
                    holder.photopaperOpen.setText(context.resources.getString(R.string.use))
                    holder.photopaperOpen.setOnClickListener(null)
                    // The button depends on num, with null treated as 0. A positive num shows the
                    // count and opens the paper, for example num 5 formats the pattern with 5. A
                    // negative num hides the count and opens DialogBuyLess. A zero num on a used
                    // paper gives either a disabled look or buy again. A zero num on an unused
                    // paper keeps the reset state: count 0, use text, no listener.
                    if ((photoPaper.num ?: 0) > 0) {
                        holder.photopaperNum.setText(String.format(countFormat, photoPaper.num ?: 0))
                        holder.photopaperOpen.setText(context.resources.getString(R.string.use))
                        holder.photopaperOpen.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                showCaseActionProcessor.openRequest(photoPaper.id ?: "")
                            }
                        })
                    } else if ((photoPaper.num ?: 0) < 0) {
                        // INVISIBLE hides the count but keeps its space in the layout.
                        holder.photopaperNum.setText(String.format(countFormat, 0))
                        holder.photopaperOpen.setText(context.resources.getString(R.string.use))
                        holder.photopaperNum.visibility = View.INVISIBLE
                        holder.photopaperOpen.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                DialogBuyLess().showDialog(v.context, photoPaper)
                            }
                        })


                    } else if (photoPaper.used ?: false) {
                        holder.photopaperNum.setText(String.format(countFormat, 0))
                        // status 2: no longer on sale
                        if (photoPaper.status == 2) {
                            // No listener is attached here, and the reset above removed any
                            // earlier one, so the grey button does nothing when tapped.
                            holder.photopaperOpen.setText(context.resources.getString(R.string.no_more_sale))
                            holder.photopaperOpen.setTextColor(context.color(R.color.text_unclickable_gray))
                            holder.photopaperOpen.setBackgroundColor(context.color(R.color.text_backgroud_gray))
                        } else {
                            holder.photopaperOpen.setText(context.resources.getString(R.string.buy_again))
                            holder.photopaperOpen.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    showCaseActionProcessor.buyRequest(photoPaper.id ?: "")
                                }
                            })
                        }

                    }

                }
            }
        }
    }


    // Looks up the title TextView once, when the holder is created, so binding needs no search.
    class TitleHolder(internal val view: View, internal var type: Int) : RecyclerView.ViewHolder(view) {
        internal val title: TextView
        init {
            title = view.findViewById<TextView>(ID_TITLE)
        }
    }

    // Each id must exist in the TYPE_PHOTOPAPER layout, so this holder is built only over that
    // layout.
    class PhotoPaperHolder(internal val view: View, internal var type: Int) : RecyclerView.ViewHolder(view) {
        internal val photopaperTitle: TextView
        internal val photopaperSubtitle: TextView
        internal val photopaperNum: TextView
        internal val photopaperOpen: TextView
        internal val photopaperPhoto: ImageView
        internal val photopaperContainer: View
        init {
            photopaperTitle = view.findViewById<TextView>(ID_PHOTOPAPER_TITLE_TEXT)
            photopaperSubtitle = view.findViewById<TextView>(ID_PHOTOPAPER_SUBTITLE_TEXT)
            photopaperNum = view.findViewById<TextView>(ID_PHOTOPAPER_NUM_TEXT)
            photopaperOpen = view.findViewById<TextView>(ID_PHOTOPAPER_OPEN_TEXT)
            photopaperPhoto = view.findViewById<ImageView>(ID_PHOTOPAPER)
            photopaperContainer = view.findViewById<View>(ID_PHOTOPAPER_CONTAINER)
        }
    }

    // Looks up the present card's texts, its three images and the receive button by the ids
    // assigned in the TYPE_PRESENT layout.
    class PresentHolder(internal val view: View, internal var type: Int) : RecyclerView.ViewHolder(view) {
        internal val presentTitle: TextView
        internal val presentSubtitle: TextView
        internal val presentStartPhoto: ImageView
        internal val presentMidPhoto: ImageView
        internal val presentEndPhoto: ImageView
        internal val presentReceive: TextView
        init {
            presentTitle = view.findViewById<TextView>(ID_PRESENT_TITLE)
            presentSubtitle = view.findViewById<TextView>(ID_PRESENT_SUBTITLE)
            presentStartPhoto = view.findViewById<ImageView>(ID_PRESENT_START_PHOTO)
            presentMidPhoto = view.findViewById<ImageView>(ID_PRESENT_MID_PHOTO)
            presentEndPhoto = view.findViewById<ImageView>(ID_PRESENT_END_PHOTO)
            presentReceive = view.findViewById<TextView>(ID_PRESENT_RESEIVE)
        }
    }

    // Keeps the prompt's root view and its showcase button; binding uses only the button.
    class EmptyHolder(internal val view: View, internal var type: Int) : RecyclerView.ViewHolder(view) {
        internal val emptyContainer: View
        internal val emptyShowcase: TextView
        init {
            emptyContainer = view.findViewById<View>(ID_EMPTY_CONTAINER)
            emptyShowcase = view.findViewById<TextView>(ID_EMPTY_SHOWCASE)
        }
    }
}
