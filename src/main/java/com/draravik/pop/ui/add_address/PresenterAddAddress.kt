/*
 * Sends the address form to the server and reports the outcome through ViewAddAddress. setAddress
 * builds a form body, runs the request on an IO thread and handles the result on the main thread.
 * The Disposable kept in request lets destroy cancel it.
 */
package com.draravik.pop.ui.add_address

import com.draravik.pop.R
import com.draravik.pop.base.screen.BasePresenter
import com.draravik.pop.model.AddressInfo
import com.draravik.pop.model.Result
import okhttp3.FormBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class PresenterAddAddress(private val viewAddAddress: ViewAddAddress) : BasePresenter() {

    private var request: Disposable? = null

    internal fun setAddress(addressInfo: AddressInfo) {
        val body =
                FormBody.Builder().apply {
                    add("tel", addressInfo.tel)
                    add("street", addressInfo.street)
                    add("provinceCity", addressInfo.provinceCity)
                    add("postCode", addressInfo.postCode)
                    add("name", addressInfo.name)
                    // A null code is sent as an empty string; the other fields are added as given.
                    add("provinceCityCode", addressInfo.provinceCityCode ?: "")
                }.build()
        // Each call replaces request, so destroy disposes only the most recent request.
        request = api.sendAddress(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Result<Any>>() {
                    override fun onComplete() {}
                    override fun onNext(res: Result<Any>) {
                        // Only code 0 counts as success. Any other code shows the server's message
                        // instead, or the generic network error when it sent none.
                        if (res.code == 0) {
                            viewAddAddress.addSuccess()
                        } else if (res.msg != null) {
                            viewAddAddress.showMessage(res.msg)
                        } else {
                            viewAddAddress.showMessage(R.string.network_error)
                        }
                    }
                    override fun onError(e: Throwable) {
                        // Any failure, in transport or in reading the response, shows the generic
                        // error and leaves the screen open for another try.
                        viewAddAddress.showMessage(R.string.network_error)
                    }
                })
    }

    /** A request still running when the screen goes is dropped, so it no longer reaches the view. */
    override fun destroy() {
        request?.dispose()
    }
}
