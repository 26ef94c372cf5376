package com.draravik.pop.ui.pages.main

import android.widget.CompoundButton
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.AnkoContext

internal class CheckedChangeAction(private val context: AnkoContext<MainActivity>, val first: Int, val second: Int, val third: Int, val fourth: Int, val page: MainPage) {
	/**
	 * Only the new checked state reaches page, so a null button still forwards it.
	 */
	suspend operator fun CoroutineScope.invoke(button: CompoundButton?, checked: Boolean) {
		page.onCheckedChange(checked)
	}
}
