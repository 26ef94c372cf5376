package com.draravik.pop.base.screen

import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.PhotoFrameChecker
import com.draravik.pop.base.di.PopApi
import com.draravik.pop.base.di.UpgradeChecker

/**
 * Its four fields are set by ScrawlPresenterMembersInjector through the common presenter component.
 * The other names below are the ones callers use for the same fields.
 */
open class BasePresenter {
    lateinit var dataManager: DataManager
    lateinit var popApi: PopApi
    lateinit var upgradeChecker: UpgradeChecker
    lateinit var photoFrameChecker: PhotoFrameChecker

    val photoManager get() = dataManager
    val api get() = popApi
    val tag: String get() = javaClass.simpleName

    fun dataManager() = dataManager
    fun dataStore() = dataManager
    fun repository() = popApi
    fun apiService() = popApi
    fun resourceManager() = photoFrameChecker
    fun tag() = tag

    open fun destroy() {}
}
