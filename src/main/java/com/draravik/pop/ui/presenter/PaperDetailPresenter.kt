/*
 * Presents one photo paper's detail screen and its actions. Each network call goes through PopApi
 * on the io scheduler and reports to the view on the main thread. Opening a paper and claiming a
 * free one both pass through confirmChange, and both end by saving the paper as DataManager's open
 * paper and showing it. Buying takes three steps: the prices, then a pay model posted to the
 * server, then verification of the Play purchase, which reloads the paper by the remembered
 * paperId.
 */
package com.draravik.pop.ui.presenter

import android.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.draravik.pop.R
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.PhotoFrameChecker
import com.draravik.pop.base.di.PopApi
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.model.Price
import com.draravik.pop.model.Result
import com.draravik.pop.ui.view.PaperDetailView
import com.draravik.pop.util.toOpenPhotoPaper
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody

/**
 * Loads one photo paper and does its use / buy / free actions the way ShowCasePresenter does.
 */
class PaperDetailPresenter(
        override val view: PaperDetailView,
        private val activity: AppCompatActivity,
        val dataManager: DataManager,
        val popApi: PopApi,
        val photoFrameChecker: PhotoFrameChecker) : Presenter<PaperDetailView> {

    /**
     * The paper last asked for by loadPaper; a verified purchase loads it again.
     */
    private var paperId = ""

    /**
     * Sets paperId before the request, so a later verified purchase reloads this paper even if
     * this load fails.
     */
    fun loadPaper(id: String) {
        paperId = id
        view.showProgress(true)
        popApi.getPhotoPaperDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<PhotoPaper>>() {
                    // A code of 0 counts as success. The paper is shown only when data is
                    // non-null. Any other code shows the server's msg if there is one, so a failed
                    // result with no msg only hides the progress.
                    override fun onNext(t: Result<PhotoPaper>) {
                        view.hideProgress()
                        if (t.code == 0) t.data?.let { view.showPhotoPaper(it) }
                        else t.msg?.let { view.showMessage(it) }
                    }

                    // Network and parsing failures pass the throwable to showError.
                    override fun onError(e: Throwable) {
                        view.showError(e)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Opens the paper through the server. If the current open paper still has shots left, this
     * waits for the user's confirmation.
     */
    fun openRequest(photoPaper: PhotoPaper) = confirmChange { openPhotoPaper(photoPaper) }

    /**
     * Uses the same confirmation gate as openRequest, but buyFree makes no server call.
     */
    fun buyFreeRequest(photoPaper: PhotoPaper) = confirmChange { buyFree(photoPaper) }

    /**
     * Loads the paper's prices; the view offers them.
     */
    fun buyRequest(photoPaper: PhotoPaper) {
        view.showProgress(true)
        // A null paper id is sent as an empty string.
        popApi.getPrice(photoPaper.id ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<Array<Price>>>() {
                    override fun onNext(t: Result<Array<Price>>) {
                        view.hideProgress()
                        // Prices are shown whenever data is non-null, without checking the code.
                        // No message is shown when data is null.
                        t.data?.let { view.showPrices(it) }
                    }

                    override fun onError(e: Throwable) {
                        view.showError(e)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Posts albumId, channel and num as form fields. A null num is sent as the text "null" because
     * toString is called on a nullable Int.
     */
    fun getPayModel(albumId: String, channel: String, num: Int?) {
        view.showProgress(true)
        val formBody = FormBody.Builder()
                .add("albumId", albumId)
                .add("channel", channel)
                .add("num", num.toString())
                .build()
        popApi.getPayModel(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<JsonElement>>() {
                    override fun onNext(t: Result<JsonElement>) {
                        // On code 0 the view gets the JSON data in its string form. Otherwise it
                        // gets the server's msg, or an empty string. Progress is hidden after
                        // either branch.
                        if (t.code == 0) view.showPayModel(t.data.toString())
                        else view.showMessage(t.msg ?: "")
                        view.hideProgress()
                    }

                    override fun onError(e: Throwable) {
                        view.hideProgress()
                        // The view gets the fixed network_error resource, not the throwable.
                        view.showMessage(R.string.network_error)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * A purchase the server does not confirm is kept as a pending order, as in the showcase.
     */
    fun verifyGooglePayOrder(purchaseData: String, signature: String) {
        // Posts purchaseData and signature unchanged, so a pending order keeps exactly what Play
        // returned.
        val formBody = FormBody.Builder()
                .add("purchaseData", purchaseData)
                .add("signature", signature)
                .build()
        popApi.verifyGooglePayOrder(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<Any>>() {
                    override fun onNext(t: Result<Any>) {
                        // Confirmed purchases reload the last paper asked for through loadPaper,
                        // which also shows progress again.
                        if (t.code == 0) loadPaper(paperId)
                        else dataManager.savePendingOrder(purchaseData, signature)
                    }

                    override fun onError(e: Throwable) {
                        // A failed request keeps purchaseData and signature in DataManager, just
                        // as a rejected result does.
                        dataManager.savePendingOrder(purchaseData, signature)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Replacing the open paper while it still has shots left asks first.
     */
    private fun confirmChange(action: () -> Unit) {
        // Reads left from the saved open paper at call time, not from the paper being opened.
        val left = dataManager.getOpenPhotoPaper().left
        if (left > 0) {
            // The count is formatted into change_photopaper_word; with 3 shots left, the message
            // shows 3. The positive button runs the action. The negative button only dismisses, so
            // the open paper stays as it was.
            AlertDialog.Builder(activity)
                    .setMessage(String.format(activity.getString(R.string.change_photopaper_word), left))
                    .setPositiveButton(R.string.go_on) { _, _ -> action() }
                    .setNegativeButton(R.string.cancel) { di, _ -> di.dismiss() }
                    .show()
        } else action()
    }

    /**
     * Works entirely on the device: no request and no progress. The paper is registered,
     * converted, saved as the open paper and shown.
     */
    private fun buyFree(photoPaper: PhotoPaper) {
        photoFrameChecker.addPhotoPaper(activity, photoPaper)
        val openPhotoPaper = photoPaper.toOpenPhotoPaper(activity, photoFrameChecker)
        dataManager.saveOpenPhotoPaper(openPhotoPaper)
        view.showOpenPhotoPaper(openPhotoPaper)
    }

    private fun openPhotoPaper(photoPaper: PhotoPaper) {
        // The paper is registered with photoFrameChecker before the request, so it is added even
        // when the server refuses the open.
        photoFrameChecker.addPhotoPaper(activity, photoPaper)
        view.showProgress(true)
        val formBody = FormBody.Builder()
                .add("id", photoPaper.id ?: "")
                .build()
        popApi.openPhotoPaper(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<PhotoPaper>>() {
                    override fun onNext(t: Result<PhotoPaper>) {
                        view.hideProgress()
                        if (t.code == 0) {
                            // The open paper is built from the photoPaper argument, not from the
                            // t.data the server returned.
                            val openPhotoPaper = photoPaper.toOpenPhotoPaper(activity, photoFrameChecker)
                            dataManager.saveOpenPhotoPaper(openPhotoPaper)
                            view.showOpenPhotoPaper(openPhotoPaper)
                        } else t.msg?.let { view.showMessage(it) }
                    }

                    override fun onError(e: Throwable) {
                        view.showError(e)
                    }

                    override fun onComplete() {}
                })
    }
}
