package com.draravik.pop.stats

import android.content.Context
import android.util.Log

/**
 * Records one statistics event in the Android log under the tag "Stats".
 */
fun logEvent(category: String, ctx: Context, event: String, params: Map<String, String> = emptyMap()) {
    Log.i("Stats", "${ctx.javaClass.simpleName} $category $event $params")
}
