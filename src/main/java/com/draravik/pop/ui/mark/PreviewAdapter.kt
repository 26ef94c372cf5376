/*
 * ViewPager adapter that shows each gallery item's uri as a full-width image, loaded with
 * Universal Image Loader. setData supplies the model and the start index, and only the page at
 * that index reports load events to loadingListener. Each image view gets the item's uri as its
 * transitionName and is kept by position in mSharedElement while the pager holds that page.
 */
package com.draravik.pop.ui.mark

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.draravik.pop.R
import com.draravik.pop.model.GalleryPhotoModel
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent

class PreviewAdapter(private  val ctx : Context) : PagerAdapter() {
    /**
     * The options cache images in memory and show the placeholder for an empty uri and while
     * loading. They honour EXIF rotation, use RGB_565 (2 bytes per pixel instead of 4), scale to
     * the view exactly and fade in over 300 ms.
     */
    private val imageDisplayOptions: DisplayImageOptions by lazy {
        DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build()
    }

    /**
     * instantiateItem returns the page's root view as its key, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        // Returns 0 when the model or its list is null, which shows an empty pager.
        return data?.data?.size?:0
    }

    fun setData(galleryPhotoModel: GalleryPhotoModel?, startIndex: Int) {
       this.data = galleryPhotoModel
        this.mStartIndex = startIndex
        // notifyDataSetChanged makes the pager read getCount again and rebuild its pages.
        notifyDataSetChanged()
    }

    var loadingListener : ImageLoadingListener? = null


    private var data: GalleryPhotoModel? = null
    private var mStartIndex = 0
    /**
     * Maps a page position to its ImageView. destroyItem removes entries, so only pages the pager
     * currently holds are present.
     */
    var mSharedElement = HashMap<Int,View>()

    // View ids used by ItemUI
    companion object IDs {
        // Used both when ItemUI assigns the id and in findViewById. It only has to be unique
        // within one item view.
        val ID_PHOTO = 1
    }



    /**
     * A new view is inflated for every page; views are not recycled.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val compView = ItemUI().createView(AnkoContext.create(ctx,false))
        var imageView = compView.findViewById<ImageView>(IDs.ID_PHOTO)

        val item = data?.data?.get(position)
        imageView.transitionName = item?.uri

        // With mStartIndex 2, only page 2 gets loadingListener, and every other page loads with a
        // null listener.
        val listener = if (position==mStartIndex) {
                loadingListener
            }else{
                null
            }


        ImageLoader.getInstance().displayImage(data?.data?.get(position)?.uri,imageView,imageDisplayOptions,listener)
        container.addView(compView)
        mSharedElement.put(position,imageView)

        return compView
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // The view is removed from the container and its entry dropped from mSharedElement.
        if(any is View){
            container.removeView(any)
            mSharedElement.remove(position)
        }
    }



    class ItemUI : AnkoComponent<Context>{
        override fun createView(ui: AnkoContext<Context>): View {
            return with (ui) {
                frameLayout{
                    imageView {
                        id = IDs.ID_PHOTO
                        setImageResource(R.drawable.placeholder)
                    }.lparams {
                        width = matchParent
                    }
                }
                // Returns the root frame layout, which holds the placeholder image until a load
                // replaces it.
                view
            }
        }

    }
}
