/*
 * Handles the "close" command URL from a payment-limit page by calling close() and consuming the
 * URL. Other URLs go to BaseWebClient, where remaining prefixed commands are still consumed and
 * "title" is handled.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class PayLimitWebClient : BaseWebClient() {
    abstract fun close()
    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String?
    ): Boolean {
        // Checks this class's own m__m, not BaseWebClient's.
        return if (m__m != null &&
            m__m?.isRedirect(0)!!
        ) {
            m__m?.invocationDispatch(
                0, this, view, url
            ) as Boolean
        } else {
            LogUtils.d("shouldOverrideUrlLoading url :$url")
            if (!TextUtils.isEmpty(url) && url!!.startsWith(URL_KEY)) {
                val uri = Uri.parse(url)
                if ("close" == uri.authority) {
                    close()
                    return true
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
