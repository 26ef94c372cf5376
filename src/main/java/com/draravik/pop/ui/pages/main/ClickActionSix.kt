package com.draravik.pop.ui.pages.main

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.AnkoContext

internal class ClickActionSix(private val context: AnkoContext<MainActivity>, val first: Int, val second: Int, val third: Int, val fourth: Int, val page: MainPage) {
	/**
	 * Runs only within a CoroutineScope; a null view still triggers page.onClickActionSix.
	 */
	suspend operator fun CoroutineScope.invoke(view: View?) {
		page.onClickActionSix()
	}
}
