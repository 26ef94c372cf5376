/*
 * Builds the show-case screen in code with Anko: a white RelativeLayout holding the included
 * toolbar and, below it, a vertical LinearLayout with two RecyclerViews. createView stores the
 * container and both recyclers in lateinit fields, so those fields must be read only after it has
 * run. Calls on the action-processor interface are forwarded to the object passed to the
 * constructor.
 */
package com.draravik.pop.ui.showcase

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.draravik.pop.R
import com.draravik.pop.ui.actionprocessor.IShowCaseActionProcessor
import com.draravik.pop.ui.activity.ActivityAnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class ShowCaseLayout(iShowCaseActionProcessor: IShowCaseActionProcessor) :
        IShowCaseActionProcessor by iShowCaseActionProcessor, ActivityAnkoComponent<ShowCaseActivity> {
    override fun createView(ui: AnkoContext<ShowCaseActivity>): View {
        return ui.apply {
            relativeLayout {
                backgroundColorResource = R.color.white
                include<View>(R.layout.layout_showcase_toolbar)
                container = linearLayout {
                    id = idContainer
                    orientation = LinearLayout.VERTICAL
                    // The show-case list starts hidden and the photo-papers list shown, so showing
                    // the other list means changing these visibilities.
                    showCaseRecycler = recyclerView {
                        visibility = View.GONE
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                    myPhotoPapersRecycler = recyclerView {
                        visibility = View.VISIBLE
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                    // The container sits below the included toolbar and fills the rest of the
                    // parent.
                    addRule(RelativeLayout.BELOW, R.id.showcase_toolbar)
                }
            }
        }.view
    }

    /**
     * Reading any of these three before createView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: LinearLayout
    lateinit var myPhotoPapersRecycler: RecyclerView
    lateinit var showCaseRecycler: RecyclerView

    /**
     * Id set on the container; as a property initialised at construction, it already holds 1 when
     * createView reads it.
     */
    val idContainer = 1

}
