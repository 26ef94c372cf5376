/*
 * Applies a click on the left-right share tab: the clicked tab is selected, the first and third
 * are cleared, the second is drawn bold in white, the other two in normal serif gray, and the
 * helper's share type becomes the left-right mode. invoke is a suspend extension on
 * CoroutineScope, so it has to be called from a coroutine.
 */
package com.draravik.pop.base.di.subcomponent

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.draravik.pop.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * Click handler that selects the second share tab and highlights it.
 */
class LeftRightTabHighlight(private val selectedTab: TextView, private val shareHelper: ShareHelper, private val first: Ref.ObjectRef<TextView?>,
                    private val index: Int, private val second: Ref.ObjectRef<TextView?>,
                    private val third: Ref.ObjectRef<TextView?>,
                    private val count: Int,
                    private val size: Int, private val limit: Int) {

    suspend operator fun CoroutineScope.invoke(it: View) {
        selectedTab.isSelected = true
        first.element?.isSelected = false
        third.element?.isSelected = false

        if (selectedTab.isSelected) {
            first.element?.setTypeface(Typeface.SERIF, Typeface.NORMAL)
            // Bold is applied on the second tab's current typeface so its family is kept, while
            // the other two are reset to plain serif.
            second.element?.setTypeface(second.element?.typeface, Typeface.BOLD)
            third.element?.setTypeface(Typeface.SERIF, Typeface.NORMAL)
            second.element?.setTextColor(selectedTab.resources.getColor(R.color.white))
            first.element?.setTextColor(selectedTab.resources.getColor(R.color.text_primary_gray))
            third.element?.setTextColor(selectedTab.resources.getColor(R.color.text_primary_gray))
        }
        shareHelper.shareType = ShareHelper.shareTypeLeftRight
    }
}
