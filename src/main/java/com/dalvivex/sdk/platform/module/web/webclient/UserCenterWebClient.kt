/*
 * Maps command URLs from a user-center page onto abstract account actions: token errors, password
 * change, account binding, account deletion, account switching, and Facebook or Google binding.
 * Each recognised authority calls its action once and returns true. Unknown authorities and
 * ordinary URLs drop to BaseWebClient, which handles "title" and consumes any other prefixed URL.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class UserCenterWebClient : BaseWebClient() {
    abstract fun tokenError()
    abstract fun tokenInvalid(message: String)
    abstract fun changePwd(token: String)
    abstract fun bind()
    abstract fun unRegister()
    abstract fun logout()
    abstract fun bindFacebook()
    abstract fun bindGoogle()

    /** The result (code, message) that the user center reports to its caller when it closes. */
    abstract fun setCallbackResult(code: Int, message: String)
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
            // The query may carry a token, so it is kept out of the log
            LogUtils.d("UserCenterWebClient->shouldOverrideUrlLoading:${url?.substringBefore('?')}")
            if (!TextUtils.isEmpty(url) && url!!.startsWith(URL_KEY)) {
                val uri = Uri.parse(url)
                // Authorities are compared exactly; the query matters only for token_invalid and
                // login.
                when (uri.authority) {
                    "token_error" -> {
                        tokenError()
                        return true
                    }
                    "token_invalid" -> {
                        val message = uri.getQueryParameter("message")
                        // Without a message query, the URL is still consumed but tokenInvalid is
                        // not called.
                        if (message != null) {
                            tokenInvalid(message)
                        }
                        return true
                    }
                    "login" -> {
                        val token = uri.getQueryParameter("token")
                        if (token == null) {
                            changePwd("")
                        } else {
                            changePwd(token)
                        }
                        return true
                    }
                    "bind_account" -> {
                        bind()
                        return true
                    }
                    "account_delete" -> {
                        unRegister()
                        return true
                    }
                    "switch_account" -> {
                        // switch_account is handled by logout.
                        logout()
                        return true
                    }
                    "bindFacebook" -> {
                        bindFacebook()
                        return true
                    }
                    "bindGoogle" -> {
                        bindGoogle()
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
