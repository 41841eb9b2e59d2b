/*
 * Sends region-sensitive account, verifier and captcha calls to the host chosen for the current
 * server region, and records the region the server reports back. A request is handled only when
 * its URL matches supportedUrls by substring and ServerRegionManager.isEnable() is true. For a
 * match, replaceHostInUrl swaps only the host and the request is tagged with
 * x-rpc-domain_redirect. The response's x-rpc-ma_passport_region header is then passed to
 * ServerRegionManager.setCurrentRegion. Requests that do not match pass through unchanged.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.network

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.manager.DomainRegion
import com.landaren.platform.account.oversea.sdk.manager.ServerRegionManager
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class ServerRegionInterceptor : Interceptor {

    // Define the supported URLs that should be intercepted
    private val supportedUrls = setOf(
        "ma-passport/api/appLoginByPassword",
        "ma-passport/api/appLoginByThirdParty",
        "ma-passport/api/reactivateAccount",
        "ma-passport/api/registerByEmail",
        "ma-passport/api/bindThirdPartyBySToken",
        "ma-passport/api/appLoginByAuthTicket",
        "ma-passport/api/logout",
        "ma-passport/token/getBySToken",
        "ma-passport/token/getByGameToken",
        "ma-passport/token/verifyCookieToken",
        "ma-passport/token/verifyLToken",
        "ma-passport/token/verifySToken",
        "ma-passport/token/getCrossTokenUrlBySToken",
        "ma-passport/api/registerByThirdParty",
        "ma-verifier/api/createActionTicket",
        "ma-verifier/api/createEmailCaptchaByActionTicket",
        "ma-verifier/api/verifyActionTicket",
        "ma-verifier/api/createAuthTicketBySToken",
        "ma-verifier/api/getActionTicketInfo",
        "common/aigis/api/createBySmartCaptchaTicket",
        "common/aigis/api/checkSmartCaptcha",
        "ma-verifier/api/age-gate/user/loadTicket",
        "ma-verifier/api/age-gate/user/updateTicket",
        "ma-verifier/api/age-gate/user/resendEmail",
        "ma-verifier/api/age-gate/user/requestParentConsent",
        "ma-passport/app/confirmVNWebviewRealname",
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The string form includes scheme, host, path and query, so fragments are searched across
        // all of them; isSupportedUrl is checked before isEnable, so isEnable is only consulted
        // for matching URLs.
        val originalUrl = request.url.toString()

        // Intercept only if the URL contains any of the supported paths
        if (isSupportedUrl(originalUrl) && ServerRegionManager.isEnable()) {
            // Replace host and add/modify headers if the URL matches
            val overridePassportDomainUrlString = replaceHostInUrl(request.url, ServerRegionManager.getCurrentRegion())

            // header replaces any existing x-rpc-domain_redirect value rather than adding a second
            // one.
            val serverRequest = request.newBuilder()
                .url(overridePassportDomainUrlString)
                .header("x-rpc-domain_redirect", "true")
                .build()

            val response = chain.proceed(serverRequest)

            // Only the first value is read, and null is passed on when the header is absent, so
            // handling a missing region is left to ServerRegionManager.setCurrentRegion.
            val serverRegion = response.headers("x-rpc-ma_passport_region").firstOrNull()

            ServerRegionManager.setCurrentRegion(serverRegion)

            return response
        }

        // Proceed without modification if the URL does not match the supported paths
        return chain.proceed(request)
    }

    // Function to check if the original URL contains any of the supported URLs
    private fun isSupportedUrl(originalUrl: String): Boolean {
        return supportedUrls.any { originalUrl.contains(it) }
    }

    private fun replaceHostInUrl(originalUrl: HttpUrl, region: DomainRegion): HttpUrl {
        // US and EU map to their own base URLs, and every other region falls back to
        // apiUrlDefault; only the host of that base URL is used, and its path is ignored.
        val overrideUrl: String = when (region) {
            DomainRegion.US -> TorvoVexInfo.apiUrlUS
            DomainRegion.EU -> TorvoVexInfo.apiUrlEU
            else -> TorvoVexInfo.apiUrlDefault
        }

        val newHostUrl = overrideUrl.toHttpUrlOrNull()

        // An override string that does not parse leaves the request on its original host.
        if (newHostUrl == null || newHostUrl.host == null) {
            return originalUrl
        }

        return try {
            // The builder keeps the original scheme, port, path and query, so only the domain
            // changes; if host() rejects the value, the original URL is returned instead.
            originalUrl.newBuilder()
                .host(newHostUrl.host!!)
                .build()
        } catch (e: Exception) {
            // Log the exception
            e.printStackTrace()
            originalUrl
        }
    }
}
