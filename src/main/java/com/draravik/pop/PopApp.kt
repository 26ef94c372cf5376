/*
 * Sets up process-wide services when the app starts: leak watching, the dependency graph built on
 * PopDataModule, and the global image loader. Other code reaches the graph and the RefWatcher
 * through the two lateinit fields, which are unset until onCreate runs.
 */
package com.draravik.pop

import android.app.Application
import com.draravik.pop.base.di.AppComponent
import com.draravik.pop.base.di.ApplicationComponent
import com.draravik.pop.base.di.PopDataModule
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher

class PopApp : Application() {

    lateinit var graph: ApplicationComponent
    lateinit var refWatcher: RefWatcher

    override fun onCreate() {
        super.onCreate()
        refWatcher = LeakCanary.install(this)
        graph = AppComponent.builder().appModule(PopDataModule(this)).build()
        // The shared ImageLoader has to be initialised once before any display call; here it gets
        // the default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this))
    }
}
