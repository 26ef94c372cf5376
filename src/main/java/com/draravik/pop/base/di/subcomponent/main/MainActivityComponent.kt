/*
 * Declares the single inject method that takes a MainActivity.
 */
package com.draravik.pop.base.di.subcomponent.main

import com.draravik.pop.ui.pages.main.MainActivity

interface MainActivityComponent {
    fun inject(mainActivity: MainActivity)
}
