/*
 * Builds the two checker objects from dependencies that the caller passes in.
 */
package com.draravik.pop.base.di

import okhttp3.OkHttpClient

class PopCheckerModule {
    fun providesUpgradeChecker(popApi: PopApi, okHttpClient: OkHttpClient, dataManager: DataManager): UpgradeChecker = UpgradeChecker(popApi, okHttpClient, dataManager)

    fun providesPhotoFrameChecker(popApi: PopApi): PhotoFrameChecker = PhotoFrameChecker(popApi)
}
