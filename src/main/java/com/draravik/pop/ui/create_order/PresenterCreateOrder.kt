/*
 * Drives the create-order screen: it loads order info, requests a payment model for a channel, and
 * uploads the chosen photos as one multipart request, passing each outcome to ViewCreateOrder.
 * Every request runs on the IO scheduler and reports back on the main thread, and failures end in
 * showError or onUploadFailed.
 */
package com.draravik.pop.ui.create_order

import android.net.Uri
import com.draravik.pop.R
import com.draravik.pop.base.di.PopApiUpload
import com.draravik.pop.base.screen.BasePresenter
import com.draravik.pop.model.GalleryItemModel
import com.draravik.pop.model.OrderInfo
import com.draravik.pop.model.Result
import com.draravik.pop.common.ImageUploadBody
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.MultipartBody
import java.io.File
import javax.inject.Inject

class PresenterCreateOrder constructor(private val viewCreateOrder :ViewCreateOrder) : BasePresenter(), ImageUploadBody.ProgressListener {

    /**
     * Set by injection, not the constructor; uploadPicture reads it, so calling that method before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    protected lateinit var popApiUpload: PopApiUpload

    /**
     * Called as the ProgressListener given to each ImageUploadBody in uploadPicture; the index
     * reaches the view unchanged.
     */
    override fun onProgress(index: Int) {
        viewCreateOrder.updateProgress(index)
    }

    internal fun getOrderInfo(num :Int){
        // Subscribed on the IO scheduler and observed on the main thread, so the view is only
        // called from the main thread.
        popApi.getOrderInfo(num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<OrderInfo>>(){
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        viewCreateOrder.showError(R.string.network_error)
                    }

                    override fun onNext(t: Result<OrderInfo>) {
                        // Code 0 means success; any other code shows the server's message (the
                        // generic network error when it sent none), as transport errors do.
                        if(t.code == 0){
                            viewCreateOrder.showOrderInfo(t.data)
                        }else if(t.msg != null){
                            viewCreateOrder.showError(t.msg)
                        }else{
                            viewCreateOrder.showError(R.string.network_error)
                        }
                    }
                })
    }

    internal fun getPayModel(orderId: String ,channel :String){
        // Form-encoded body with exactly two fields, orderId and channel.
        val body = FormBody.Builder()
                .add("orderId",orderId)
                .add("channel",channel)
                .build()

        popApi.getPayModel(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<JsonElement>>(){
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        viewCreateOrder.showError(R.string.network_error)
                    }

                    override fun onNext(t: Result<JsonElement>) {
                        if(t.code == 0){
                            // On success the JSON payload is turned into JSON text with toString
                            // before reaching the view; error codes are handled as in
                            // getOrderInfo.
                            viewCreateOrder.showPayModel(t.data.toString())
                        }else if(t.msg != null){
                            viewCreateOrder.showError(t.msg)
                        }else{
                            viewCreateOrder.showError(R.string.network_error)
                        }
                    }
                })
    }

    internal fun uploadPicture(orderId: String ,modelList :List<GalleryItemModel>){
        // The order id goes first, then for each model in list order a frameCodes part followed by
        // a photos part, so the n-th frame code and the n-th photo sit side by side.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("orderId",orderId)
        modelList.forEachIndexed { pos,model ->
            builder.addFormDataPart("frameCodes",model.photoFrameName)
            val path  = Uri.parse(model.uri).path
            val file = File(path)
            // This presenter becomes the file's progress listener, and pos tells which photo it
            // is.
            builder.addFormDataPart("photos",file.name,ImageUploadBody(file,this,pos))
        }

        val body = builder.build()
        popApiUpload.uploadPhotos(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Result<Any>>(){
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        // Unlike the other requests, a failure here logs the stack trace and calls
                        // onUploadFailed instead of showError.
                        e.printStackTrace()
                        viewCreateOrder.onUploadFailed()
                    }

                    override fun onNext(t: Result<Any>) {
                        // A refused upload (non-zero code) fails like a transport error.
                        if (t.code == 0) viewCreateOrder.onUploadSuccess() else viewCreateOrder.onUploadFailed()
                    }
                })

    }
}
