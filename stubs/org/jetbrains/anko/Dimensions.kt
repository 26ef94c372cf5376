// Stand-in for Anko's dimension helpers (org.jetbrains.anko: dip, matchParent, wrapContent, margin),
// written for this project. Anko itself is not served by any registry.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** Density-independent pixels to pixels, truncated (e.g. 20 dip at density 2.0 is 40 px). */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun AnkoContext<*>.dip(value: Int): Int = ctx.dip(value)

/** Sets all four margins at once (set-only). */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = noGetter()
    set(v) = setMargins(v, v, v, v)
