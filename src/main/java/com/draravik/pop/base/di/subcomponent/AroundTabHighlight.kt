/*
 * Applies a click on the around share tab: the third tab is drawn bold in white, the other two in
 * normal serif gray, and the helper's share type becomes the around mode. Tabs are read through
 * Ref.ObjectRef holders, so the styling uses whatever view each holder has when invoke runs.
 */
package com.draravik.pop.base.di.subcomponent

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.draravik.pop.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * Click handler that selects the third share tab and highlights it.
 */
class AroundTabHighlight(private val selectedTab: TextView, private val shareHelper: ShareHelper, private val first: Ref.ObjectRef<TextView?>,
                    private val index: Int, private val second: Ref.ObjectRef<TextView?>, private val third: Ref.ObjectRef<TextView?>, private val count: Int, private val size: Int, private val limit: Int) {

    suspend operator fun CoroutineScope.invoke(it: View) {
        // A null element in any holder is skipped by the safe calls, here and in the styling
        // below.
        second.element?.isSelected = false
        first.element?.isSelected = false
        selectedTab.isSelected = true

        if (selectedTab.isSelected) {
            first.element?.setTypeface(Typeface.SERIF, Typeface.NORMAL)
            second.element?.setTypeface(Typeface.SERIF, Typeface.NORMAL)
            // Reusing the tab's current typeface keeps its font family and only adds bold.
            third.element?.setTypeface(third.element?.typeface, Typeface.BOLD)
            third.element?.setTextColor(selectedTab.resources.getColor(R.color.white))
            second.element?.setTextColor(selectedTab.resources.getColor(R.color.text_primary_gray))
            first.element?.setTextColor(selectedTab.resources.getColor(R.color.text_primary_gray))
        }

        shareHelper.shareType = ShareHelper.shareTypeAround
    }
}
