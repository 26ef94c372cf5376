/*
 * Declares the loading-indicator and message calls that screen views implement.
 */
package com.draravik.pop.base.screen

interface IBaseView {
    fun showLoading(can: Boolean)
    fun dismissLoading()
    fun showMessage(msg: String)
    fun showMessage(id: Int)
}
