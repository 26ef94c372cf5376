/*
 * Builds the network stack: an HTTP disk cache, two OkHttp clients that share it and differ only
 * in timeouts, and Retrofit services that use Gson and RxJava2. Each client adds the device id
 * header to every request. The base URL is module state that is filled in as a side effect of
 * provideCache and read when each service is built.
 */
package com.draravik.pop.base.di

import com.draravik.pop.PopApp
import com.draravik.pop.R
import com.draravik.pop.util.DeviceUuidFactory
import com.google.gson.Gson
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class NetworkModule {
    /**
     * The server's base URL (resource pop_server_url), read from the app in provideCache: the
     * cache is built before any client, and so before either API.
     */
    private var baseUrl = ""

    fun provideGson(): Gson = Gson()

    fun provideCache(app: PopApp): Cache {
        baseUrl = app.getString(R.string.pop_server_url)
        // 10L * 1024 * 1024 is 10,485,760 bytes, kept in the http folder of the app's cache dir.
        return Cache(File(app.cacheDir, "http"), 10L * 1024 * 1024)
    }

    fun provideDeviceUuidFactory(app: PopApp): DeviceUuidFactory = DeviceUuidFactory(app)

    /**
     * 15 s to connect, and 30 s for each read or write.
     */
    fun provideApiService(cache: Cache, uuidFactory: DeviceUuidFactory): OkHttpClient =
            client(cache, uuidFactory, 15, 30)

    /** For photo uploads: longer timeouts. */
    fun provideAltApiService(cache: Cache, uuidFactory: DeviceUuidFactory): OkHttpClient =
            client(cache, uuidFactory, 30, 120)

    fun providePopApi(gson: Gson, client: OkHttpClient): PopApi = retrofit(gson, client).create(PopApi::class.java)

    fun providePopApiUpload(gson: Gson, client: OkHttpClient): PopApiUpload = retrofit(gson, client).create(PopApiUpload::class.java)

    /**
     * Read and write share ioSeconds. Without a uuid, the header is sent with an empty value
     * instead of being left off.
     */
    private fun client(cache: Cache, uuidFactory: DeviceUuidFactory, connectSeconds: Long, ioSeconds: Long): OkHttpClient =
            OkHttpClient.Builder()
                    .cache(cache)
                    .connectTimeout(connectSeconds, TimeUnit.SECONDS)
                    .readTimeout(ioSeconds, TimeUnit.SECONDS)
                    .writeTimeout(ioSeconds, TimeUnit.SECONDS)
                    .addInterceptor { chain ->
                        chain.proceed(chain.request().newBuilder()
                                .header(DEVICE_ID_HEADER, uuidFactory.deviceUuid_str ?: "")
                                .build())
                    }
                    .build()

    /**
     * PopApi's relative paths resolve against baseUrl, which Retrofit expects to end with a slash.
     */
    private fun retrofit(gson: Gson, client: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    companion object {
        /** Every request carries the device's uuid under this header; the server keys its state by it. */
        const val DEVICE_ID_HEADER = "X-Device-Id"
    }
}
