package com.draravik.pop.ui.pages.preview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.draravik.pop.base.di.ApplicationComponent
import com.draravik.pop.base.di.subcomponent.fragment.PreviewActivityModule
import com.draravik.pop.model.GalleryItemModel
import com.draravik.pop.ui.actionprocessor.IPreviewActionProcessor
import com.draravik.pop.ui.activity.BaseAnkoActivity
import com.draravik.pop.ui.presenter.PreviewPresenter
import com.draravik.pop.ui.uicomponent.adapter.PreviewPhotosAdapter
import com.draravik.pop.ui.view.PreviewView
import javax.inject.Inject

/**
 * Full-screen saved photos, opened at the one given under EXTRA; swipe, delete, share. The caller
 * gets back the newest photo left under EXTRA (none when all are deleted).
 */
class PreviewActivity : BaseAnkoActivity<PreviewLayout>(), PreviewView, IPreviewActionProcessor {

    companion object {
        // the photo to show first, and the photo handed back; ActivityScrawl answers with the same key
        const val EXTRA = "preview_scrawl_result"
        // transition name of the photo pages
        const val FLAG_IMAGE = "preview_photo"
    }

    @Inject override lateinit var ui: PreviewLayout
    @Inject lateinit var adapter: PreviewPhotosAdapter
    @Inject lateinit var presenter: PreviewPresenter

    private var models = ArrayList<GalleryItemModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shown = intent.getParcelableExtra<GalleryItemModel>(EXTRA)
        models = presenter.galleryItems()
        showModels(Math.max(0, models.indexOfFirst { it.uri == shown?.uri }))
    }

    override fun injectDependencies(applicationComponent: ApplicationComponent) {
        applicationComponent.plus(PreviewActivityModule(this)).inject(this)
    }

    private fun showModels(position: Int) {
        adapter.setModels(models)
        ui.photos.adapter = adapter
        ui.photos.currentItem = position
    }

    override fun delete() {
        val position = ui.photos.currentItem
        if (position < models.size && presenter.delete(models[position])) {
            models.removeAt(position)
            if (models.isEmpty()) {
                adapter.notifyDataSetChanged()
                finish()
            } else {
                // a new adapter, so the pager drops the deleted page
                adapter = PreviewPhotosAdapter.newInstance(adapter)
                showModels(Math.min(position, models.size - 1))
            }
        }
    }

    override fun share() {
        if (ui.photos.currentItem < models.size) {
            presenter.share(models[ui.photos.currentItem])
        }
    }

    override fun finish() {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA, models.firstOrNull()))
        super.finish()
    }
}
