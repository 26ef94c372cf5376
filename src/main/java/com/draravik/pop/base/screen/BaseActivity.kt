/*
 * Base screen that lazily builds and injects a presenter of type T, destroys it in onDestroy, maps
 * the toolbar home button to back navigation, and shows a progress dialog and toast messages for
 * IBaseView callers.
 */
package com.draravik.pop.base.screen

import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.draravik.pop.PopApp
import com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent
import com.draravik.pop.common.DialogHelper
import org.jetbrains.anko.toast

abstract class BaseActivity<T : BasePresenter>:AppCompatActivity(), IBaseView {

  private var loading: Dialog? = null
  protected val TAG by lazy { this::class.simpleName }
  /**
   * Lazy, so creation and injection run once, on first access, after the subclass is constructed.
   */
  val mPresenter by lazy {
    val presenter = providesPresenter()
    // inject the presenter's dependencies through the application graph
    (application as PopApp).graph.plus(AliasTagsSubcomponent()).inject(presenter)
    presenter
  }

  /**
   * The default cast is unchecked, so a subclass with a narrower T must override this.
   */
  open fun providesPresenter(): T = BasePresenter() as T

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
  }

  override fun onDestroy() {
    super.onDestroy()
    // If the presenter was never used, this call first creates and injects it.
    mPresenter.destroy()
    (application as PopApp).refWatcher.watch(this)
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
    android.R.id.home -> {
      onBackPressed()
      true
    }
    else -> super.onOptionsItemSelected(item)
  }

  override fun showLoading(can: Boolean) {
    // Any visible dialog is closed first, so only one stays on screen.
    if (loading != null && loading!!.isShowing) loading!!.dismiss()
    loading = DialogHelper.createLoadingDialog(this, can)
    loading!!.show()
  }

  override fun dismissLoading() {
    if (loading != null && loading!!.isShowing) loading!!.dismiss()
  }

  override fun showMessage(msg: String) { toast(msg) }

  override fun showMessage(id: Int) { toast(getString(id)) }

}
