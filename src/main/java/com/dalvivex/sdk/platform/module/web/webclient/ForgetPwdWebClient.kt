/*
 * Turns "register" and "login" command URLs from a password-reset page into one onSuccess call
 * with the username and password read from the query, and returns true so the page does not
 * navigate. Everything else, including other command authorities, goes to BaseWebClient, which
 * handles "title" and still consumes any remaining prefixed URL.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class ForgetPwdWebClient : BaseWebClient() {
    abstract fun onSuccess(isForgetPwd: Boolean, username: String?, password: String?)
    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String?
    ): Boolean {
        // This m__m is this class's own companion field, shadowing BaseWebClient's, so index 0
        // here is independent of the base getter's index 0.
        return if (m__m != null &&
            m__m?.isRedirect(0)!!
        ) {
            m__m?.invocationDispatch(
                0, this, view, url
            ) as Boolean
        } else {
            // The query carries the credentials, so it is kept out of the log
            LogUtils.d("shouldOverrideUrlLoading url :${url?.substringBefore('?')}")
            if (!TextUtils.isEmpty(url) && url!!.startsWith(URL_KEY)) {
                val uri = Uri.parse(url)
                val authority = uri.authority
                if ("register" == authority || "login" == authority) {
                    // "login" ends a password reset, "register" a new account.
                    onSuccess(
                        "login" == authority,
                        uri.getQueryParameter("username"),
                        uri.getQueryParameter("password")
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
