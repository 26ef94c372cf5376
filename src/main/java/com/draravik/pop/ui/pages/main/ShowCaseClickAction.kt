package com.draravik.pop.ui.pages.main

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.AnkoContext

internal class ShowCaseClickAction(private val context: AnkoContext<MainActivity>, val topBarId: Int, val previewId: Int, val bottomBarId: Int, val shutterId: Int, val page: MainPage) {
	/**
	 * Runs only within a CoroutineScope; a null view still triggers page.onShowCaseClick.
	 */
	suspend operator fun CoroutineScope.invoke(view: View?) {
		page.onShowCaseClick()
	}
}
