/*
 * Declares the application-wide component from which each screen's subcomponent is created. Every
 * overload of plus takes one module or subcomponent argument and returns the matching child
 * component, which a caller then uses to inject that screen. All the overloads share the name
 * plus, so the compiler chooses among them only by the parameter type passed in.
 */
package com.draravik.pop.base.di

import com.draravik.pop.base.di.subcomponent.common.CommonPresenterComponent
import com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent
import com.draravik.pop.base.di.subcomponent.conversion.ConversionActivityComponent
import com.draravik.pop.base.di.subcomponent.conversion.ConversionActivityModule
import com.draravik.pop.base.di.subcomponent.gallery.GalleryActivityComponent
import com.draravik.pop.base.di.subcomponent.gallery.GalleryActivityModule
import com.draravik.pop.base.di.subcomponent.main.MainActivityComponent
import com.draravik.pop.base.di.subcomponent.main.MainActivityModule
import com.draravik.pop.base.di.subcomponent.activity.PaperDetailActivityComponent
import com.draravik.pop.base.di.subcomponent.activity.PaperDetailActivityModule
import com.draravik.pop.base.di.subcomponent.fragment.PreviewActivityComponent
import com.draravik.pop.base.di.subcomponent.fragment.PreviewActivityModule
import com.draravik.pop.base.di.subcomponent.dialog.ShowCaseActivityComponent
import com.draravik.pop.base.di.subcomponent.dialog.ShowCaseActivityModule

//主常驻组件
interface ApplicationComponent {

    /**
     * Unlike the other overloads, this one takes an AliasTagsSubcomponent rather than a module and
     * yields the shared presenter component.
     */
    fun plus(aliasTagsSubcomponent: AliasTagsSubcomponent): CommonPresenterComponent

    /**
     * The remaining overloads follow one pattern: pass in the activity's module and get back that
     * activity's own component.
     */
    fun plus(mainActivityModule: MainActivityModule): MainActivityComponent

    fun plus(paperDetailActivityModule: PaperDetailActivityModule): PaperDetailActivityComponent

    fun plus(previewActivityModule: PreviewActivityModule): PreviewActivityComponent

    fun plus(showCaseActivityModule: ShowCaseActivityModule): ShowCaseActivityComponent

    fun plus(galleryActivityModule: GalleryActivityModule): GalleryActivityComponent

    fun plus(conversionActivityModule: ConversionActivityModule): ConversionActivityComponent

}
