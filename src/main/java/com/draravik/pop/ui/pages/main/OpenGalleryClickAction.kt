package com.draravik.pop.ui.pages.main

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.AnkoContext

internal class OpenGalleryClickAction(private val context: AnkoContext<MainActivity>, val topBarId: Int, val previewId: Int, val bottomBarId: Int, val shutterId: Int, val page: MainPage) {
	/**
	 * Runs only within a CoroutineScope; a null view still triggers page.onOpenGalleryClick.
	 */
	suspend operator fun CoroutineScope.invoke(view: View?) {
		page.onOpenGalleryClick()
	}
}
