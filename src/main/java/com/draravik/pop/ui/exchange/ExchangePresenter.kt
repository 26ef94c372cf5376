/*
 * Presenter for the exchange screen: it fetches exchange-page resources, redeems an invite code
 * for a photo paper, loads a paper's details and opens a paper. Each request runs on the io
 * scheduler and delivers its result on the main thread to an ExchangeView callback. For exchange
 * and open, result code 0 means success. Any other code gives the view showError with a bare
 * Throwable, then showMessage with the server text if there is any. Opening a paper also saves the
 * converted paper to dataStore, and getOpenPhotoPaper reads it back from there.
 */
package com.draravik.pop.ui.exchange

import android.content.Context
import android.util.Log
import com.draravik.pop.base.screen.BasePresenter
import com.draravik.pop.model.ExchangePageResource
import com.draravik.pop.model.OpenPhotoPaper
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.model.Result
import com.draravik.pop.util.toOpenPhotoPaper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody

/**
 * The view receives every result, and openPhotoPaper also casts it to Context. The view must
 * therefore be a Context, such as an Activity, or that cast throws ClassCastException.
 */
class ExchangePresenter(private val exchangeView: ExchangeView) : BasePresenter() {


    /**
     * The result code is not checked here, so any response that carries data reaches
     * onExchangePageResource. A response with null data causes no view call at all.
     */
    internal fun syncRemoteResourcer() {

        Log.i(tag, "syncRemoteResourcer")

        apiService().getExchangePageResource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<ExchangePageResource?>>() {
                    override fun onError(error: Throwable) {
                        Log.i(tag, "syncRemoteResourcer onError" + error.printStackTrace())
                        exchangeView.showError(error)
                    }

                    override fun onComplete() {
                        Log.i(tag, "syncRemoteResourcer onComplete")
                    }

                    override fun onNext(result: Result<ExchangePageResource?>) {
                        Log.i(tag, "syncRemoteResourcer onNext")
                        result.data?.let {
                            exchangeView.onExchangePageResource(it)
                        }
                    }
                })
    }

    /**
     * The code is posted as the single form field "inviteCode".
     */
    internal fun exchangePhotoPaper(inviteCode: String) {
        Log.i(tag, "exchangePhotoPaper")

        val params = FormBody.Builder().add("inviteCode", inviteCode).build()
        apiService().exchangePhotoPaper(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<PhotoPaper?>>() {
                    override fun onError(error: Throwable) {
                        Log.i(tag, "exchangePhotoPaper onError" + error.printStackTrace())
                        exchangeView.showError(error)
                    }

                    override fun onComplete() {
                        Log.i(tag, "exchangePhotoPaper onComplete")
                    }

                    override fun onNext(result: Result<PhotoPaper?>) {
                        Log.i(tag, "exchangePhotoPaper onNext")
                        // On success the data may still be null and is passed on unchanged. On
                        // failure the view gets two calls, showError first and then showMessage.
                        if (result.code == 0) {
                            exchangeView.onPhotoPaperExchanged(result.data)
                        } else {
                            exchangeView.showError(Throwable())
                            result.msg?.let {
                                exchangeView.showMessage(it)
                            }
                        }
                    }
                })
    }

    /**
     * A null id sends no request and makes no view call. Unlike the other calls, this one does not
     * check the code and does not log.
     */
    internal fun getPhotoPaperDetail(id: String?) {

        Log.i(tag, "getPhotoPaperDetail")

        id?.let {
            apiService().getPhotoPaperDetail(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DisposableObserver<Result<PhotoPaper?>>() {
                        override fun onError(error: Throwable) {
                            exchangeView.showError(error)
                        }

                        override fun onComplete() {
                        }

                        override fun onNext(result: Result<PhotoPaper?>) {
                            // Only non-null data is shown, so an empty response leaves the view as
                            // it was.
                            result.data?.let {
                                exchangeView.showPhotoPaperDetail(it)
                            }
                        }
                    })
        }

    }

    /**
     * The server is only told the paper's id. The result's data is never read, so on code 0 the
     * OpenPhotoPaper is built locally from the paper passed in.
     */
    internal fun openPhotoPaper(photoPaper: PhotoPaper?) {
        val params = FormBody.Builder().add("id", photoPaper?.id).build()
        apiService().openPhotoPaper(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<PhotoPaper?>>() {
                    override fun onError(error: Throwable) {
                        Log.d(tag, "openPhotoPaper onError " + error.printStackTrace())
                        exchangeView.showError(error)
                    }

                    override fun onComplete() {
                        Log.d(tag, "openPhotoPaper onComplete")
                    }

                    override fun onNext(result: Result<PhotoPaper?>) {
                        Log.d(tag, "openPhotoPaper onNext")
                        // A nonzero code reaches the view as in exchangePhotoPaper.
                        if (result.code == 0) {
                            Log.d(tag, "openPhotoPaper in local")
                            // If photoPaper is null, a successful response produces no view call
                            // at all.
                            photoPaper?.let {
                                val openPhotoPaper = photoPaper.toOpenPhotoPaper(exchangeView as Context, resourceManager())
                                // Saved before the view is told, so getOpenPhotoPaper already
                                // returns openPhotoPaper inside onPhotoPaperOpened.
                                dataStore().saveOpenPhotoPaper(openPhotoPaper)
                                exchangeView.onPhotoPaperOpened(openPhotoPaper)
                            }
                        } else {
                            exchangeView.showError(Throwable())
                            result.msg?.let {
                                exchangeView.showMessage(it)
                            }
                        }
                    }
                })


    }

    /**
     * Returns what dataStore holds, which openPhotoPaper writes on success, or an empty paper
     * (nothing left) when none is open yet.
     */
    internal fun getOpenPhotoPaper(): OpenPhotoPaper {
        return dataStore().getOpenPhotoPaper()
    }
}
