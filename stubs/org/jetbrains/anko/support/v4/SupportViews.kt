// Stand-in for Anko's viewPager builder (org.jetbrains.anko.support.v4), written for this project.
// Anko itself is not served by any registry.
package org.jetbrains.anko.support.v4

import android.support.v4.view.ViewPager
import android.view.ViewManager
import org.jetbrains.anko.ankoView

inline fun ViewManager.viewPager(init: ViewPager.() -> Unit = {}): ViewPager =
        ankoView({ ViewPager(it) }, init)
