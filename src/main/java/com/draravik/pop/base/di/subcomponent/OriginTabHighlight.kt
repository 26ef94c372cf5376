/*
 * Applies a click on the origin share tab: the clicked tab is selected, the second and third are
 * cleared, the first is drawn bold in white, the others in normal serif gray. Here the share type
 * is set before the styling rather than after it; no step below reads it.
 */
package com.draravik.pop.base.di.subcomponent

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.draravik.pop.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * Click handler that selects the first share tab and highlights it.
 */
class OriginTabHighlight(private val selectedTab: TextView, private val shareHelper: ShareHelper, private val first: Ref.ObjectRef<TextView?>,
                    private val index: Int, private val second: Ref.ObjectRef<TextView?>
                    , private val third: Ref.ObjectRef<TextView?>,
                    private val count: Int, private val size: Int, private val limit: Int) {

    suspend operator fun CoroutineScope.invoke(it: View) {
        selectedTab.isSelected = true
        second.element?.isSelected = false
        third.element?.isSelected = false
        shareHelper.shareType = ShareHelper.shareTypeOrigin

        if (selectedTab.isSelected) {
            // Bold keeps the first tab's current family, and resetting the others to normal serif
            // undoes a bold left by another tab handler.
            first.element?.setTypeface(first.element?.typeface, Typeface.BOLD)
            second.element?.setTypeface(Typeface.SERIF, Typeface.NORMAL)
            third.element?.setTypeface(Typeface.SERIF, Typeface.NORMAL)
            // White marks the active tab and text_primary_gray the inactive ones, the same as in
            // the other tab handlers.
            first.element?.setTextColor(selectedTab.resources.getColor(R.color.white))
            second.element?.setTextColor(selectedTab.resources.getColor(R.color.text_primary_gray))
            third.element?.setTextColor(selectedTab.resources.getColor(R.color.text_primary_gray))
        }
    }
}
