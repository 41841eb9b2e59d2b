/*
 * Creates Retrofit services over one shared OkHttp client, and every request passes through
 * AgeGateInterceptor. Retrofit instances are cached per normalized base URL, so services for the
 * same host reuse one instance. A failure while building is logged and reported, not thrown.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.network

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

private val okHttpClient: OkHttpClient by lazy {
    OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .addInterceptor(AgeGateInterceptor())
        .build()
}

private val retrofits = ConcurrentHashMap<String, Retrofit>()

/**
 * Builds the Retrofit service of the given interface for the base URL. When the URL is not usable
 * the failure goes to onFailure (code -20002) and null is returned.
 */
internal fun <T> createApiService(
    clazz: Class<T>,
    baseUrl: String,
    onFailure: ((AccountException) -> Unit)? = null,
): T? {
    return try {
        val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        // ConcurrentHashMap.getOrPut may run the builder twice when two threads race, but only the
        // first stored instance is kept and returned.
        val retrofit = retrofits.getOrPut(url) {
            Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        retrofit.create(clazz)
    } catch (e: Exception) {
        LogUtils.e("createApiService failed for ${clazz.simpleName}, baseUrl=$baseUrl", e)
        onFailure?.invoke(AccountSystemException(code = -20002, internalMsg = "api service is null: ${e.message}"))
        null
    }
}
