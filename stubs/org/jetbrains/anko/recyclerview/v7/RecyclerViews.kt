// Stand-in for Anko's recyclerView builder (org.jetbrains.anko.recyclerview.v7), written for this project.
// Anko itself is not served by any registry.
package org.jetbrains.anko.recyclerview.v7

import android.support.v7.widget.RecyclerView
import android.view.ViewManager
import org.jetbrains.anko.ankoView

inline fun ViewManager.recyclerView(init: RecyclerView.() -> Unit = {}): RecyclerView =
        ankoView({ RecyclerView(it) }, init)
