/*
 * An OkHttp interceptor that sends a few passport requests to the host configured for the current
 * domain region and stores the region the server reports back. getSupportedUrlKey matches the
 * request URL against paths read from ConfigCenter when the interceptor is built and turns it into
 * a config key. replaceHostInUrl adds a region suffix to that key and swaps in the configured
 * host. The region is kept in PassportPlatformOSModule: it is read before each matched request and
 * overwritten after it, so one response's header decides the host of the next matched request.
 */
package com.torvinor.module.passport.platform.os.region

import com.torvinor.module.passport.platform.os.PassportPlatformOSModule
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.account.oversea.sdk.manager.DomainRegion
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Redirects supported passport requests to the host configured for the current domain region
 * and stores the region reported by the server.
 */
class ServerRegionInterceptor : Interceptor {
    private val requestHeaderKey = "x-rpc-domain_redirect"
    private val responseHeaderKey = "x-rpc-ma_passport_region"

    /**
     * These paths are read once, when the instance is constructed. If a configured URL does not
     * parse, the path is null and that key never matches.
     */
    val comboLoginPath: String? = ConfigCenter.currentConfig().url("comboLogin").toHttpUrlOrNull()?.encodedPath

    val comboPingPath: String? = ConfigCenter.currentConfig().url("comboPing").toHttpUrlOrNull()?.encodedPath

    val beforeVerifyPath: String? = ConfigCenter.currentConfig().url("beforeVerify").toHttpUrlOrNull()?.encodedPath

    val ageGatePaths: Set<String> = setOf(
        "/api/age-gate/user/requestParentConsent",
        "/api/age-gate/user/resendEmail",
        "/api/age-gate/user/updateTicket",
        "/api/age-gate/user/loadTicket",
    )

    /**
     * The checks run in order and the first match wins. Each is a substring test on the whole URL
     * string, query included.
     */
    private fun getSupportedUrlKey(originalUrl: String): String? {
        return when {
            // The empty check matters because contains("") is true for every string, so an empty
            // path would match every URL.
            comboLoginPath.isNullOrEmpty().not() && originalUrl.contains(comboLoginPath!!) -> "comboLogin"
            comboPingPath.isNullOrEmpty().not() && originalUrl.contains(comboPingPath!!) -> "comboPing"
            beforeVerifyPath.isNullOrEmpty().not() && originalUrl.contains(beforeVerifyPath!!) -> "beforeVerify"
            else -> {
                // 内容分级接口使用 sdkPassportDomainOS
                val isContentRatingUrl = ageGatePaths.any { originalUrl.contains(it) }
                return if (isContentRatingUrl) "sdkPassportDomainOS" else null
            }
        }
    }

    private fun replaceHostInUrl(originalUrl: HttpUrl, supportedKey: String, region: DomainRegion?): HttpUrl {
        // For example, "comboPing" with US becomes "comboPing_us". A null region, or any other
        // region, keeps the plain key.
        val key = when (region) {
            DomainRegion.US -> {
                "${supportedKey}_us"
            }
            DomainRegion.EU -> {
                "${supportedKey}_eu"
            }
            else -> supportedKey
        }

        // If the lookup throws, or the configured value gives no host, the original URL is
        // returned, so the request still goes out unchanged.
        return try {
            val url = ConfigCenter.currentConfig().url(key)
            val host = url.toHttpUrlOrNull()?.host
            if (host.isNullOrEmpty().not()) {
                // Only the host is replaced; the scheme, port, path and query of the original URL
                // are kept.
                originalUrl.newBuilder().host(host!!).build()
            } else {
                originalUrl
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            originalUrl
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url
        val supportedUrlKey = getSupportedUrlKey(originalUrl.toString())
        // Unmatched requests, or requests made while the feature is off, pass through untouched:
        // no redirect header is added and the stored region is not updated.
        if (supportedUrlKey.isNullOrEmpty() || PassportPlatformOSModule.isServerRegionEnable().not()) return chain.proceed(originalRequest)

        val newUrl = replaceHostInUrl(originalUrl, supportedUrlKey, PassportPlatformOSModule.getCurrentRegion())

        val newRequest = originalRequest.newBuilder()
            .url(newUrl)
            .header(requestHeaderKey,"true")
            .build()

        val response = chain.proceed(newRequest)

        // firstOrNull yields null when the header is missing, and that null is still passed to
        // setCurrentRegion.
        val region = response.headers(responseHeaderKey).firstOrNull()
        PassportPlatformOSModule.setCurrentRegion(region)

        return response
    }
}
