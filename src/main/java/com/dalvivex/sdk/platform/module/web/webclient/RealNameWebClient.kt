/*
 * Reacts to the "authenticationSuc" command URL from a real-name verification page by calling
 * onSuccess and returning true, so the WebView does not navigate. Any other authority falls
 * through the when to BaseWebClient, which handles "title" and consumes the remaining prefixed
 * URLs.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class RealNameWebClient : BaseWebClient() {
    abstract fun onSuccess()
    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String?
    ): Boolean {
        return if (m__m != null &&
            m__m?.isRedirect(0)!!
        ) {
            m__m?.invocationDispatch(
                0, this, view, url
            ) as Boolean
        } else {
            LogUtils.d("UserCenterWebClient->shouldOverrideUrlLoading:$url")
            if (!TextUtils.isEmpty(url) && url!!.startsWith(URL_KEY)) {
                val uri = Uri.parse(url)
                // The match is exact and case-sensitive, so "authenticationsuc" is not recognised
                // here and drops to the base handling.
                when (uri.authority) {
                    "authenticationSuc" -> {
                        onSuccess()
                        return true
                    }
                    else -> {}
                }
            }
            super.shouldOverrideUrlLoading(view, url)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
