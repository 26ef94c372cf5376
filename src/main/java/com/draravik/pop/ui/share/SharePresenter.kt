/*
 * Loads the share-page resource from the repository and passes it to a ShareView, and reads the
 * stored user info. syncRemoteResourcer subscribes on the io scheduler and delivers on the main
 * thread; data goes to setRemoteResouce and failures to syncError. The subscription is kept in
 * request so destroy can dispose it.
 */
package com.draravik.pop.ui.share

import android.util.Log
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.base.screen.BasePresenter
import com.draravik.pop.model.Result
import com.draravik.pop.model.SharePageResource
import com.draravik.pop.model.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class SharePresenter(private val shareView: ShareView) : BasePresenter() {
    /**
     * Latest subscription from syncRemoteResourcer, null until it first runs.
     */
    private var request: Disposable? = null

    internal fun syncRemoteResourcer() {
        Log.d(tag(), "syncRemoteResourcer")
        request = repository().getSharePageResource().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Result<SharePageResource>>() {
                    override fun onComplete() {
                        Log.d(tag(), "syncRemoteResourcer onComplete")
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        Log.d(tag(), "syncRemoteResourcer onError ${Unit}")
                        shareView.syncError(e)
                    }

                    override fun onNext(t: Result<SharePageResource>) {
                        Log.d(tag(), "syncRemoteResourcer onNext String : ${t.data}")
                        // A result with null data is dropped, so the view then hears neither data
                        // nor error.
                        t.data?.let {
                            shareView.setRemoteResouce(it)
                        }
                    }
                })
    }

    /** A request still running when the page goes is dropped, so it no longer reaches the view. */
    override fun destroy() {
        request?.dispose()
    }

    /**
     * Reads the entry stored under DataManager.userInfoKey; the return type is nullable, so
     * callers must handle having no user info.
     */
    internal fun getUserInfo(): UserInfo? {
        Log.d(tag(), "getUserInfo")
        return dataManager().get(DataManager.userInfoKey, UserInfo::class.java)
    }
}
