// Stand-in for Anko's find<T>(id) (org.jetbrains.anko), written for this project. Anko itself is not served by any registry.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T
