/*
 * Passes a compound button's new checked state to the main page's zoom handler.
 */
package com.draravik.pop.ui.pages.main

import android.widget.CompoundButton
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.AnkoContext

internal class ZoomCheckedChangeAction(private val context: AnkoContext<MainActivity>, val topBarId: Int, val previewId: Int, val bottomBarId: Int, val shutterId: Int, val page: MainPage) {
	/**
	 * As a suspending CoroutineScope extension, it can only be invoked where a coroutine scope is
	 * the receiver.
	 */
	suspend operator fun CoroutineScope.invoke(button: CompoundButton?, checked: Boolean) {
		page.onZoomCheckedChange(checked)
	}
}
