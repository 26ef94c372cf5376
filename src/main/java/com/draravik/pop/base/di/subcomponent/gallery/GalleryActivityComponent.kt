package com.draravik.pop.base.di.subcomponent.gallery

import com.draravik.pop.ui.pages.gallery.GalleryActivity
import dagger.Subcomponent

@Subcomponent(modules = arrayOf(GalleryActivityModule::class)) interface GalleryActivityComponent {
    /**
     * Dagger subcomponent that uses GalleryActivityModule to inject the gallery activity's
     * dependencies.
     */
    fun inject(galleryActivity: GalleryActivity);
}
