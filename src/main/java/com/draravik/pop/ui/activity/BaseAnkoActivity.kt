/*
 * Base for activities built from an Anko layout, which also supplies the loading dialog and toast
 * messages of IBaseView. onCreate injects first and only then asks ui for its view, so each
 * subclass's injectDependencies must set ui.
 */
package com.draravik.pop.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.draravik.pop.PopApp
import com.draravik.pop.base.di.ApplicationComponent
import com.draravik.pop.base.screen.IBaseView
import com.draravik.pop.common.DialogHelper
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.toast

/**
 * Screens whose view is an Anko component: the graph injects [ui] (and the rest), then [ui] builds the content view.
 */
abstract class BaseAnkoActivity<T : AnkoComponent<*>> : AppCompatActivity(), IBaseView {

    abstract var ui: T
    val tag: String get() = javaClass.simpleName
    private var loading: Dialog? = null

    abstract fun injectDependencies(applicationComponent: ApplicationComponent)

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectDependencies((application as PopApp).graph)
        // The unchecked cast lets createView take this activity as the owner of its AnkoContext,
        // hence the suppression.
        setContentView((ui as AnkoComponent<BaseAnkoActivity<T>>).createView(AnkoContext.create(this, this)))
    }

    override fun showLoading(can: Boolean) {
        // Any earlier dialog is dismissed first so two loading dialogs never stack before the
        // reference is replaced.
        dismissLoading()
        loading = DialogHelper.createLoadingDialog(this, can)
        loading!!.show()
    }

    override fun dismissLoading() {
        if (loading?.isShowing == true) loading!!.dismiss()
    }

    override fun showMessage(msg: String) { toast(msg) }

    override fun showMessage(id: Int) { toast(getString(id)) }
}
