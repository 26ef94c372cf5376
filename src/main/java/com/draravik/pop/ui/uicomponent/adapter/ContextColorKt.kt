/*
 * Converts a color resource ID to a color int, using whichever lookup suits the API level.
 */
package com.draravik.pop.ui.uicomponent.adapter

import android.content.Context
import android.os.Build

fun Context.color(color: Int): Int =  if (Build.VERSION.SDK_INT >= 23) this.getColor(color) else this.resources.getColor(color)
