/*
 * Declares injection methods that fill the dependencies of the base presenter, the alias-tags
 * helper and the order-creation presenter.
 */
package com.draravik.pop.base.di.subcomponent.common

import com.draravik.pop.base.screen.BasePresenter
import com.draravik.pop.push.AliasTagsHelper
import com.draravik.pop.ui.create_order.PresenterCreateOrder

interface CommonPresenterComponent {
    fun inject(presenter: BasePresenter)
    fun injectAliasTagsHelper(aliasTagsHelper: AliasTagsHelper)
    fun inject(presenter: PresenterCreateOrder)
}
