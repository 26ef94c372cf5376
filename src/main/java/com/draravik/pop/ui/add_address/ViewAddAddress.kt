/*
 * Screen callback the presenter uses after a successful save.
 */
package com.draravik.pop.ui.add_address

import com.draravik.pop.base.screen.IBaseView

interface ViewAddAddress : IBaseView {
    fun addSuccess()
}
