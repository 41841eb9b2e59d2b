/*
 * Posts tracking event batches with plain OkHttp instead of Retrofit. getReportApiService binds an
 * address to a service, and postMsg sends a body with the given headers and emits the answer text.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.network

import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

/** Posts a batch of tracking events to the upload address. */
internal interface ReportApiService {
    fun postMsg(headers: Map<String, String>, body: RequestBody): Observable<String>
}

/**
 * One client serves every address. It is built on first use with 10 second connect and read
 * timeouts.
 */
private val client: OkHttpClient by lazy {
    OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
}

/**
 * The upload service for this address; null when the address is empty.
 */
internal fun String.getReportApiService(): ReportApiService? {
    if (isEmpty()) return null
    val url = this
    return object : ReportApiService {
        override fun postMsg(headers: Map<String, String>, body: RequestBody): Observable<String> =
            Observable.fromCallable {
                val request = Request.Builder().url(url).post(body).apply {
                    headers.forEach { (name, value) -> header(name, value) }
                }.build()
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("report upload failed: ${response.code}")
                    // A missing body gives empty text.
                    response.body?.string().orEmpty()
                }
            }
    }
}
