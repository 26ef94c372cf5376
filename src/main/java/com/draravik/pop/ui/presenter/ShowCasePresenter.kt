/*
 * Presenter for a show-case screen of photo papers. It turns taps into navigation, price lookups,
 * free purchase or opening of a paper, pay-model requests and purchase verification. Each network
 * call goes through popApi as an Rx observable that is subscribed on the io scheduler and observed
 * on the main thread. Most calls show progress on the view first and hide it in onNext. Buying
 * free and opening share one path: a confirmation step, then getPaperDetail with a method
 * constant, then the matching OnResult method. That method registers the paper with
 * photoFrameChecker and saves it through dataManager as the open paper.
 */
package com.draravik.pop.ui.presenter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.draravik.pop.R
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.di.PhotoFrameChecker
import com.draravik.pop.base.di.PopApi
import com.draravik.pop.model.ListStringRequestBody
import com.draravik.pop.model.OpenPhotoPaper
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.model.Price
import com.draravik.pop.model.Result
import com.draravik.pop.model.UserPhotoPaperData
import com.draravik.pop.ui.paperDetail.PaperDetailActivity
import com.draravik.pop.ui.view.ShowCaseView
import com.draravik.pop.util.toOpenPhotoPaper
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import org.jetbrains.anko.startActivity
import java.util.ArrayList

/**
 * All results go to view. The activity supplies dialogs, strings, navigation and the context
 * passed to photoFrameChecker and toOpenPhotoPaper.
 */
class ShowCasePresenter(
        override val view: ShowCaseView,
        private val activity: Activity,
        val dataManager: DataManager,
        val popApi: PopApi,
        var photoFrameChecker: PhotoFrameChecker) : Presenter<ShowCaseView> {
    /**
     * Set only by buyFreeRequest and openRequest just before left is read. Reading it before
     * either has run throws UninitializedPropertyAccessException.
     */
    lateinit var mOpenPhotoPaper: OpenPhotoPaper
    companion object {
        val TAG = "ShowCasePresenter"
        // Values for the method argument of getPaperDetail
        val METHOD_BUYFREE = 0
        val METHOD_OPENPHOTOPAPER = 1
    }

    /**
     * An empty id is only logged. Otherwise PaperDetailActivity starts with the id under
     * EXTRA_PAPER_ID.
     */
    fun detailRequest(id: String) {
        if (id.isEmpty()) Log.e(TAG, "detailRequest get something wrong. id = null")
        else activity.startActivity<PaperDetailActivity>(
                PaperDetailActivity.EXTRA_PAPER_ID to id)
    }

    /**
     * A non-empty id goes to getDetailPrice, whose prices reach view.showPrices.
     */
    fun buyRequest(id: String) {
        if (id.isEmpty()) Log.e(TAG, "buyRequest get something wrong. id = null")
        else getDetailPrice(id)
    }

    fun buyFreeRequest(id: String) {
        if (id.isEmpty()) Log.e(TAG, "buyFreeRequest get something wrong. id = null")
        else {
            // The open paper is read again from dataManager on each request, so the dialog
            // reflects what is currently saved.
            mOpenPhotoPaper = getOpenPhotoPaper()
            // For example, left = 3 shows a dialog with 3 formatted into change_photopaper_word,
            // and only the positive button continues to buyFree. With left = 0 buyFree runs at
            // once.
            if (mOpenPhotoPaper.left > 0) {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(String.format(activity.getString(R.string.change_photopaper_word), mOpenPhotoPaper.left))
                        .setPositiveButton(R.string.go_on, object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, which: Int) {
                                buyFree(id)
                            }
                        })
                        .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                            // Cancelling here hides progress as well as dismissing, unlike the
                            // cancel in openRequest.
                            override fun onClick(di: DialogInterface, which: Int) {
                                view.hideProgress()
                                di.dismiss()
                            }
                        })
                val dialog = builder.create()
                // The dialog's buttons are only available once it is shown, so their colour is set
                // in the show listener rather than on the builder.
                dialog.setOnShowListener {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.resources.getColor(R.color.colorPrimary))
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.resources.getColor(R.color.colorPrimary))
                }
                dialog.show()
            } else buyFree(id)
        }
    }

    /**
     * Follows the same confirm-or-proceed flow as buyFreeRequest, but continues to openPhotoPaper.
     * Cancel only dismisses the dialog.
     */
    fun openRequest(id: String) {
        if (id.isEmpty()) Log.e(TAG, "openRequest get something wrong. id = null")
        else {
            mOpenPhotoPaper = getOpenPhotoPaper()
            if (mOpenPhotoPaper.left > 0) {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(String.format(activity.getString(R.string.change_photopaper_word), mOpenPhotoPaper.left))
                        .setPositiveButton(R.string.go_on, object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, which: Int) {
                                openPhotoPaper(id)
                            }
                        })
                        .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                val dialog = builder.create()
                dialog.setOnShowListener {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.resources.getColor(R.color.colorPrimary))
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.resources.getColor(R.color.colorPrimary))
                }
                dialog.show()
            } else openPhotoPaper(id)
        }
    }

    fun receiveRequest(albums: List<PhotoPaper>) {
        view.showProgress(true)
        val arrayList: ArrayList<String> = ArrayList()
        // A paper with a null id is sent as an empty string, so the list keeps one entry per
        // album.
        albums.forEach { arrayList.add(it.id ?: "") }
        val listStringRequestBody = ListStringRequestBody(arrayList)
        popApi.syncShowCase(listStringRequestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<Any>>() {
                    override fun onNext(t: Result<Any>) {
                        // Only code 0 refreshes the user's papers. Any other code just hides
                        // progress.
                        if (t.code == 0) syncUserPhotoPapers()
                        view.hideProgress()
                    }

                    override fun onError(e: Throwable) {
                        view.showError(e)
                    }

                    override fun onComplete() {}
                })
    }

    internal fun syncUserPhotoPapers() {
        view.showProgress(true)
        popApi.getUserPhotoPapers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<UserPhotoPaperData>>() {
                    override fun onNext(t: Result<UserPhotoPaperData>) {
                        // The adapter is changed only when data is present. An empty result leaves
                        // the list as it was. Progress is hidden either way.
                        t.data?.let {
                            view.userPhotoPaperAdapter().setData(it)
                            view.notifyDataChanged()
                        }
                        view.hideProgress()
                    }

                    override fun onError(e: Throwable) {
                        view.showError(e)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Fetches every photo paper into photoPaperAdapter. Null data leaves the adapter unchanged.
     */
    internal fun syncShowCase() {
        view.showProgress(true)
        popApi.getPhotoPapers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<Array<PhotoPaper>>>() {
                    override fun onNext(t: Result<Array<PhotoPaper>>) {
                        view.hideProgress()
                        t.data?.let {
                            view.photoPaperAdapter().setData(it)
                            view.notifyDataChanged()
                        }
                    }

                    override fun onError(e: Throwable) {
                        view.showError(e)
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * An empty id is only logged. Otherwise the detail is fetched and routed to buyFreeOnResult.
     */
    internal fun buyFree(id: String) {
        when {
            id.isEmpty() -> Log.e(TAG, "onImageClicked get something wrong. id = null")
            else -> getPaperDetail(id, METHOD_BUYFREE)
        }
    }

    /**
     * Makes no server call of its own. The paper is added to photoFrameChecker first, and the same
     * checker is then passed into toOpenPhotoPaper. The result is saved as the open paper and
     * shown.
     */
    internal fun buyFreeOnResult(photoPaper: PhotoPaper) {
        photoFrameChecker.addPhotoPaper(activity, photoPaper)
        val openPhotoPaper = photoPaper.toOpenPhotoPaper(activity, photoFrameChecker)
        dataManager.saveOpenPhotoPaper(openPhotoPaper)
        view.showOpenPhotoPaper(openPhotoPaper)
    }

    /**
     * An empty id is only logged. Otherwise the detail is fetched and routed to
     * openPhotoPaperOnResult.
     */
    internal fun openPhotoPaper(id: String) {
        when {
            id.isEmpty() -> Log.e(TAG, "onImageClicked get something wrong. id = null")
            else -> getPaperDetail(id, METHOD_OPENPHOTOPAPER)
        }
    }


    /**
     * The paper is added to photoFrameChecker before the server answers, whatever the result. The
     * open paper is saved only when the server replies with code 0 and non-null data.
     */
    internal fun openPhotoPaperOnResult(photoPaper: PhotoPaper) {
        photoFrameChecker.addPhotoPaper(activity, photoPaper)
        view.showProgress(true)
        // A null paper id is sent as an empty string.
        val formBody = FormBody.Builder()
                .add("id", photoPaper.id ?: "")
                .build()
        popApi.openPhotoPaper(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<PhotoPaper>>() {
                    override fun onNext(t: Result<PhotoPaper>) {
                        if (t.code == 0) t.data?.let {
                            // The saved paper is built from the detail passed in, not from t.data.
                            // The reply only gates the save.
                            val openPhotoPaper = photoPaper.toOpenPhotoPaper(activity, photoFrameChecker)
                            dataManager.saveOpenPhotoPaper(openPhotoPaper)
                            view.showOpenPhotoPaper(openPhotoPaper)
                        }
                        view.hideProgress()
                    }

                    override fun onError(e: Throwable) {
                        view.showError(e)
                    }

                    override fun onComplete() {}
                })
    }

    // With no paper open yet nothing is left, so no confirmation is asked.
    internal fun getOpenPhotoPaper() = dataManager.getOpenPhotoPaper()

    /**
     * Prices go to view.showPrices. Null data hides progress and shows nothing.
     */
    internal fun getDetailPrice(id: String) {
        view.showProgress(true)
        popApi.getPrice(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<Array<Price>>>() {
                    override fun onNext(t: Result<Array<Price>>) {
                        view.hideProgress()
                        t.data?.let { view.showPrices(it) }
                    }

                    override fun onError(e: Throwable) {
                        view.showError(e)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * num is nullable and is sent through toString. For example, 2 is sent as "2" and null as
     * "null".
     */
    internal fun getPayModel(albumId: String, channel: String, num: Int?) {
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
                    // Network failures show the network_error message instead of passing the
                    // exception to showError.
                    override fun onError(e: Throwable) {
                        view.showMessage(R.string.network_error)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(t: Result<JsonElement>) {
                        // The pay model is passed on as JSON text made from t.data. A code other
                        // than 0 shows the server message, or the network error without one.
                        if (t.code == 0) view.showPayModel(t.data.toString())
                        else if (t.msg != null) view.showMessage(t.msg)
                        else view.showMessage(R.string.network_error)
                        view.hideProgress()
                    }
                })
    }


    /**
     * Casts view to Context, so the view implementation must be a Context or a ClassCastException
     * is thrown. The paper is only registered with photoFrameChecker; nothing is saved or shown.
     */
    internal fun getPhotoPaperDetailAndDownloadRes(id: String) {
        view.showProgress(true)
        popApi.getPhotoPaperDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<PhotoPaper>>() {
                    override fun onComplete() {
                    }

                    override fun onNext(t: Result<PhotoPaper>) {
                        t.data?.let {
                            photoFrameChecker.addPhotoPaper(view as Context, it)
                        }
                        view.hideProgress()
                    }

                    override fun onError(e: Throwable) {
                        view.showError(e)
                    }
                })
    }

    /**
     * For example, method = 1 (METHOD_OPENPHOTOPAPER) with data present calls
     * openPhotoPaperOnResult. Any method value other than the two constants does nothing with the
     * data.
     */
    internal fun getPaperDetail(id: String, method: Int) {
        view.showProgress(true)
        popApi.getPhotoPaperDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<PhotoPaper>>() {
                    override fun onComplete() {
                    }

                    override fun onNext(t: Result<PhotoPaper>) {
                        view.hideProgress()
                        t.data?.let {
                            when (method) {
                                METHOD_BUYFREE -> buyFreeOnResult(it)
                                METHOD_OPENPHOTOPAPER -> openPhotoPaperOnResult(it)
                            }
                        }
                        // Null data is reported through showError with a plain Exception, after
                        // progress has already been hidden.
                        if(t.data == null) view.showError(Exception())
                    }

                    override fun onError(e: Throwable) {
                        view.showError(e)
                    }
                })
    }

    /**
     * Shows no progress. Code 0 refreshes the user's papers. Any other code, or an error, stores
     * purchaseData and signature through savePendingOrder so they are kept as a pending order.
     */
    fun verifyGooglePayOrder(purchaseData: String, signature: String) {
        val formBody = FormBody.Builder()
                .add("purchaseData", purchaseData)
                .add("signature", signature)
                .build()
        popApi.verifyGooglePayOrder(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<Any>>() {
                    override fun onNext(t: Result<Any>) {
                        if (t.code == 0) {
                            syncUserPhotoPapers()
                        } else {
                            dataManager.savePendingOrder(purchaseData, signature)
                        }
                    }

                    override fun onError(e: Throwable) {
                        dataManager.savePendingOrder(purchaseData, signature)
                    }

                    override fun onComplete() {
                        Log.d(TAG, "verifyGooglePayOrder onComplete")
                    }
                })
    }
}
