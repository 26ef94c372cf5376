package com.draravik.pop.ui.add_address

import com.draravik.pop.R
import com.draravik.pop.base.screen.BasePresenter
import com.draravik.pop.model.AddressInfo
import com.draravik.pop.model.Result
import c.q
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.f.c

class PresenterAddAddress(private val viewCreateOrder: ViewAddAddress) : BasePresenter() {

    /**
     * Sends every field under its server key. A null region code is sent as an empty string.
     */
    internal fun setAddress(addressInfo: AddressInfo) {
        val body =
                q.a().apply {
                    a("tel", addressInfo.tel)
                    a("street", addressInfo.street)
                    a("provinceCity", addressInfo.provinceCity)
                    a("postCode", addressInfo.postCode)
                    a("name", addressInfo.name)
                    a("provinceCityCode", addressInfo.provinceCityCode ?: "")
                }.a()
        api.sendAddress(body)
                .subscribeOn(io.reactivex.h.a.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : c<Result<Any>>() {
                    override fun onComplete() {}
                    override fun onNext(res: Result<Any>) {
                        // Only code 0 counts as success. Any other code shows the server's message
                        // instead.
                        if (res.code == 0) {
                            viewCreateOrder.addSuccess()
                        } else {
                            viewCreateOrder.showMessage(res.msg!!)
                        }
                    }
                    override fun onError(e: Throwable) {
                        // Any stream error shows the generic network error string.
                        viewCreateOrder.showMessage(R.string.network_error)
                    }
                })
    }
}
