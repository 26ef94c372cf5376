/*
 * Declares the server calls for Retrofit. Every call except download returns an RxJava2 Observable
 * of a Result wrapper, so work starts only on subscribe. Reads are GETs with path or query values.
 * Writes POST a body whose fields are listed on the method.
 */
package com.draravik.pop.base.di

import com.draravik.pop.model.AppVersion
import com.draravik.pop.model.ExchangePageResource
import com.draravik.pop.model.ListStringRequestBody
import com.draravik.pop.model.OrderInfo
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.model.Price
import com.draravik.pop.model.Result
import com.draravik.pop.model.SharePageResource
import com.draravik.pop.model.UserInfo
import com.draravik.pop.model.UserPhotoPaperData
import com.google.gson.JsonElement
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The app's server. Paths are relative, resolved against the Retrofit base URL; form bodies are
 * FormBody instances.
 */
interface PopApi {
    @GET("v1/user/info")
    fun getUserInfo(): Observable<Result<UserInfo>>

    @GET("v1/albums")
    fun getPhotoPapers(): Observable<Result<Array<PhotoPaper>>>

    /**
     * {id} is filled from the id argument, which Retrofit URL-encodes.
     */
    @GET("v1/albums/{id}")
    fun getPhotoPaperDetail(@Path("id") id: String): Observable<Result<PhotoPaper>>

    /**
     * The same {id} form as the detail call, returning an array of prices.
     */
    @GET("v1/albums/{id}/prices")
    fun getPrice(@Path("id") id: String): Observable<Result<Array<Price>>>

    /** Form: id. */
    @POST("v1/albums/open")
    fun openPhotoPaper(@Body body: RequestBody): Observable<Result<PhotoPaper>>

    @GET("v1/user/albums")
    fun getUserPhotoPapers(): Observable<Result<UserPhotoPaperData>>

    /** Receives the present photo papers whose ids are given. */
    @POST("v1/user/albums/receive")
    fun syncShowCase(@Body body: ListStringRequestBody): Observable<Result<Any>>

    /** Form: albumId, channel, num (a pack) or orderId, channel (a print order). */
    @POST("v1/pay/charge")
    fun getPayModel(@Body body: RequestBody): Observable<Result<JsonElement>>

    /** Form: purchaseData, signature. */
    @POST("v1/pay/google/verify")
    fun verifyGooglePayOrder(@Body body: RequestBody): Observable<Result<Any>>

    @GET("v1/exchange/resource")
    fun getExchangePageResource(): Observable<Result<ExchangePageResource>>

    /** Form: inviteCode. */
    @POST("v1/exchange")
    fun exchangePhotoPaper(@Body body: RequestBody): Observable<Result<PhotoPaper>>

    /** Form: name, tel, street, provinceCity, postCode, provinceCityCode. */
    @POST("v1/user/address")
    fun sendAddress(@Body body: RequestBody): Observable<Result<Any>>

    /**
     * num goes into the query string: num 3 requests v1/orders/info?num=3.
     */
    @GET("v1/orders/info")
    fun getOrderInfo(@Query("num") num: Int): Observable<Result<OrderInfo>>

    @GET("v1/share/resource")
    fun getSharePageResource(): Observable<Result<SharePageResource>>

    @GET("v1/app/version")
    fun getLatestVersion(): Observable<Result<AppVersion>>

    @Streaming
    @GET
    fun download(@Url url: String): Call<ResponseBody>
}
