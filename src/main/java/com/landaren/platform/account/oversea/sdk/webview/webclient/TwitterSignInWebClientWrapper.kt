package com.landaren.platform.account.oversea.sdk.webview.webclient

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInCallback

/**
 * The web client of the Twitter sign-in page: the page ends by going to
 * uniwebview://sdkThirdLogin?accessToken=TOKEN, which hands the token over (a missing one is an
 * error); when the page itself cannot load, the error page shows.
 */
open class TwitterSignInWebClientWrapper(private val callback: ITwitterSignInCallback?) : BaseWebViewClient() {

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val uri = Uri.parse(url.orEmpty())
        if (uri.scheme != "uniwebview") {
            return false
        }
        if (uri.authority == "sdkThirdLogin") {
            val token = uri.getQueryParameter("accessToken")
            if (token.isNullOrEmpty()) callback?.onError() else callback?.onSuccess(token)
        }
        return true
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame == true) {
            callback?.onShowErrorPage()
        }
    }
}
