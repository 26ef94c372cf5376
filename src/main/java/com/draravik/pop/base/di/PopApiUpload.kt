/*
 * Declares a Retrofit endpoint that posts a prebuilt request body as a photo upload.
 */
package com.draravik.pop.base.di

import com.draravik.pop.model.Result
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface PopApiUpload {
    @POST("v1/photos/upload")
    fun uploadPhotos(@Body body: RequestBody): Observable<Result<Any>>
}
