/*
 * Checks for a newer app version: the request runs on the io scheduler, and the reply is handled
 * on the main thread, where dialogs and toasts can be shown. The server's version code is compared
 * with the installed one. When force is set, the user also hears about being up to date or about a
 * network failure; otherwise both outcomes are silent.
 */
package com.draravik.pop.base.di

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.draravik.pop.R
import com.draravik.pop.model.AppVersion
import com.draravik.pop.model.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.jetbrains.anko.toast

/**
 * Asks the server for the latest version; a newer one than the installed app gets a dialog with its note and link.
 */
class UpgradeChecker(private val popApi: PopApi, private val okHttpClient: OkHttpClient, private val dataManager: DataManager) {

    fun check(activity: Activity, force: Boolean) {
        popApi.getLatestVersion()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<AppVersion>>() {
                    override fun onNext(result: Result<AppVersion>) {
                        val latest = result.data
                        @Suppress("DEPRECATION")
                        val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
                        // A Result with null data counts as no update.
                        if (latest != null && latest.versionCode > current) {
                            AlertDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.upgrade_title, latest.versionName))
                                    .setMessage(latest.note)
                                    .setPositiveButton(R.string.upgrade) { _, _ ->
                                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(latest.url)))
                                    }
                                    .setNegativeButton(R.string.cancel, null)
                                    .show()
                        } else if (force) {
                            activity.toast(R.string.upgrade_latest)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        // An error is shown only on a forced check; an automatic check fails
                        // silently.
                        if (force) activity.toast(R.string.network_error)
                    }

                    override fun onComplete() {}
                })
    }
}
