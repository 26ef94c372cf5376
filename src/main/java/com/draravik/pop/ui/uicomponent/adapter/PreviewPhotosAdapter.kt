/*
 * Pages through a list of gallery items for the preview screen. Each page is built in code as a
 * frame holding one centered image, which Universal Image Loader fills from the item's URI. The
 * list is replaced through setModels. Because getItemPosition reports every page as gone, each
 * replacement makes the pager rebuild all of its pages.
 */
package com.draravik.pop.ui.uicomponent.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.draravik.pop.model.GalleryItemModel
import com.draravik.pop.ui.pages.preview.PreviewActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import org.jetbrains.anko.UI
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent

class PreviewPhotosAdapter(private val context: Context, private val displayImageOptions: DisplayImageOptions) : PagerAdapter() {
    companion object Factory {
        /**
         * Copies only the context and image options, so the new adapter reports zero pages until
         * setModels is called on it.
         */
        fun newInstance(old: PreviewPhotosAdapter): PreviewPhotosAdapter {
            return PreviewPhotosAdapter(old.context, old.displayImageOptions)
        }
    }

    private var models: ArrayList<GalleryItemModel>? = null
    /**
     * Holds the image of the page instantiated most recently, which need not be the page currently
     * on screen.
     */
    var mCurrentView: ImageView? = null
    fun setModels(models: ArrayList<GalleryItemModel>) {
        this.models = models;
        this.notifyDataSetChanged()
    }

    /**
     * The key returned by instantiateItem is the page view itself, so an identity check pairs each
     * page with its key.
     */
    override fun isViewFromObject(view: View, some: Any): Boolean = view === some

    override fun getCount(): Int = models?.size ?: 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = context.UI {
            frameLayout {
                transitionName = PreviewActivity.FLAG_IMAGE

                val imgPhoto = imageView().lparams {
                    width = matchParent;
                    height = matchParent;
                    margin = dip(24);
                    gravity = Gravity.CENTER;
                }

                ImageLoader.getInstance().displayImage(models?.get(position)?.uri, imgPhoto, displayImageOptions)
                mCurrentView = imgPhoto
            };
        }.view
        container.addView(view)
        return view
    }

    override fun getItemPosition(any: Any): Int {
        // Returning POSITION_NONE for every page makes the notifyDataSetChanged call in setModels
        // drop and recreate all pages instead of keeping stale images.
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        if (any is View) container.removeView(any)
    }
}
