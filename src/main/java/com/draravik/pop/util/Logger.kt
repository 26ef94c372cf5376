/*
 * Sends error messages to Android's log under the fixed tag Pop.
 */
package com.draravik.pop.util

import android.util.Log

object Logger {
    fun e(msg: String) {
        Log.e("Pop", msg)
    }
}
