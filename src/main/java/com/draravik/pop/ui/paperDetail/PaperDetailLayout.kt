/*
 * Builds the paper detail screen with Anko as a white relative layout that holds an included
 * toolbar and a recycler view placed below the toolbar's id. The same object also serves as the
 * processor: it passes each buy, free-buy and open request unchanged to the processor it was
 * constructed with, so callers can use this layout as their action target.
 */
package com.draravik.pop.ui.paperDetail

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import com.draravik.pop.R
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.ui.actionprocessor.IPaperDetailProcessor
import com.draravik.pop.ui.activity.ActivityAnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.below
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class PaperDetailLayout(private val iPaperDetailProcessor: IPaperDetailProcessor) : ActivityAnkoComponent<PaperDetailActivity>, IPaperDetailProcessor {

    val idContainer: Int = 1

    /**
     * Assigned only inside createView, so reading it before the view has been built throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paperdetailRecycler: RecyclerView

    override fun createView(ui: AnkoContext<PaperDetailActivity>): View = with(ui) {

        relativeLayout {

            backgroundColorResource = R.color.white

            include<RelativeLayout>(R.layout.layout_paperdetail_toolbar) {

            }

            paperdetailRecycler = recyclerView {
            }.lparams {
                width = matchParent
                height = wrapContent
                // Depends on the included toolbar layout containing a view with id R.id.toolbar;
                // otherwise the list would start at the top and overlap the toolbar.
                below(R.id.toolbar)
            }
        }
        // Returns the root view that AnkoContext recorded, which is the relative layout built
        // above.
        view
    }

    override fun buyFreeRequest(photoPaper: PhotoPaper) {
        iPaperDetailProcessor.buyFreeRequest(photoPaper)
    }

    override fun buyRequest(photoPaper: PhotoPaper) {
        iPaperDetailProcessor.buyRequest(photoPaper)
    }

    override fun openRequest(photoPaper: PhotoPaper) {
        iPaperDetailProcessor.openRequest(photoPaper)
    }
}
