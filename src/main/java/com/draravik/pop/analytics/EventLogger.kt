/*
 * Logs events as single info lines made from the calling context's class name, the type, the label
 * and the params. All helpers end in logEvent.
 */
package com.draravik.pop.analytics

import android.content.Context
import android.util.Log

/**
 * The app's event log, written to the Android log under the tag "Event".
 */
object EventLogger {

    @JvmStatic
    fun logEvent(type: String, ctx: Context, label: String, params: Map<String, String>?) {
        // A null params map prints as {} through orEmpty().
        Log.i("Event", "${ctx.javaClass.simpleName} $type $label ${params.orEmpty()}")
    }

    /**
     * log and postEvent behave the same: both pass no params, and both default the label to empty.
     */
    fun log(type: String, ctx: Context, label: String = "") = logEvent(type, ctx, label, null)

    fun postEvent(type: String, ctx: Context, label: String = "") = logEvent(type, ctx, label, null)
}

fun eventLog(type: String, ctx: Context, label: String, params: Map<String, String>) = EventLogger.logEvent(type, ctx, label, params)
