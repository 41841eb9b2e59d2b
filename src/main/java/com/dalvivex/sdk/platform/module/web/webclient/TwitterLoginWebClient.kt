/*
 * Catches the "sdkThirdLogin" command URL at the end of a Twitter sign-in page and passes its
 * accessToken query value to onSuccess, consuming the URL. Other URLs go to BaseWebClient, which
 * handles "title" and consumes any other URL with the prefix.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class TwitterLoginWebClient : BaseWebClient() {
    abstract fun onSuccess(token: String?)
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
            // The query carries the access token, so it is kept out of the log
            LogUtils.d("shouldOverrideUrlLoading url :${url?.substringBefore('?')}")
            if (!TextUtils.isEmpty(url) &&
                url!!.startsWith(URL_KEY)
            ) {
                val uri = Uri.parse(url)
                val authority = uri.authority
                // TextUtils.equals compares without throwing on a null authority, which simply
                // fails the match.
                if (TextUtils.equals(
                        "sdkThirdLogin",
                        authority
                    )
                ) {
                    // The token is null when the query has no accessToken; onSuccess still runs
                    // and the URL is still consumed.
                    onSuccess(
                        uri.getQueryParameter("accessToken")
                    )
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
