/*
 * Marks outgoing requests with an lrsag minor code and learns minor status from responses. When
 * LogRetentionHelper reports a minor user, intercept adds the lrsag query parameter plus an
 * x-rpc-lrsag header before proceeding. When the URL matches one of mustMinorApiUrls, it adds only
 * the query parameter. After the response arrives, a MINOR value in its x-rpc-lrsag header is
 * stored in LogRetentionHelper and through AgeGateManager.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.network

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.AgeGateManager
import com.landaren.platform.utilities.LogRetentionHelper
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class AgeGateInterceptor : Interceptor {

    // Adds the minor lrsag query param unless the url already has one
    private fun addLRSAGQueryParam(url: HttpUrl): HttpUrl {
        // An lrsag value already in the URL is kept as it is, even if it is not the minor code;
        // the URL is rebuilt either way.
        val urlBuilder = url.newBuilder()
        if (url.queryParameter("lrsag") == null) {
            LogUtils.d("AgeGateInterceptor - Adding query parameter: LRSAG=1")
            urlBuilder.addQueryParameter("lrsag", LogRetentionHelper.Lrsag.MINOR.code.toString())
        }
        return urlBuilder.build()
    }

    // Api urls that always carry lrsag, even when the user is not known to be a minor
    private val mustMinorApiUrls = setOf(
        "account/ma-passport/token/verifySToken",
        "account/ma-passport/token/getByGameToken",
        "account/ma-passport/token/getBySToken",
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        val url = request.url
        if (LogRetentionHelper.isMinor()) {
            LogUtils.d("AgeGateInterceptor - Minor user. Original url: $url")
            // For minor users, always add the LRSAG parameter
            request = request.newBuilder()
                .url(addLRSAGQueryParam(url))
                // These must be minor
                .header("x-rpc-lrsag", LogRetentionHelper.Lrsag.MINOR.code.toString())
                .build()
        } else {
            // Matching is a plain substring test on the whole URL, so a listed path also matches
            // when it appears inside a longer path or in the query string.
            val isMinorApi = mustMinorApiUrls.any { url.toString().contains(it) } // Stringify to check for inclusion
            if (isMinorApi) {
                LogUtils.d("AgeGateInterceptor - Minor API. Original url: $url")
                // Unlike the minor-user branch, this branch adds no x-rpc-lrsag header.
                request = request.newBuilder()
                    .url(addLRSAGQueryParam(url)) // Adds the LRSAG query param
                    .build()
            } else {
                LogUtils.d("AgeGateInterceptor - Not a minor. Skipping LRSAG modification.")
            }
        }

        val response = chain.proceed(request)
        // Check response header as well
        val responseLrsag = LogRetentionHelper.Lrsag.fromString(
            response.headers("x-rpc-lrsag").firstOrNull(),
        )
        // Only the first x-rpc-lrsag value is read, and a missing header passes null to
        // fromString; any result other than MINOR leaves stored state untouched, so this
        // interceptor never clears a previously stored minor flag.
        if (responseLrsag == LogRetentionHelper.Lrsag.MINOR) {
            LogUtils.d("AgeGateInterceptor - Minor user detected from response. Setting LRSAG to MINOR.")
            LogRetentionHelper.setLrsag(responseLrsag)
            AgeGateManager.setPersistLrsagForHYL(responseLrsag)
        }
        return response
    }

    private fun appendPathToUrlString(originalUrl: String, path: String): String {
        val url = originalUrl.toHttpUrlOrNull()
        return url?.newBuilder()
            ?.addPathSegments(path.trimStart('/'))
            ?.build()
            ?.toString() ?: originalUrl
    }
}
