package com.torvinor.module.ua

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvinor.module.ua.constants.IntentConst
import com.torvinor.module.ua.constants.UADomain
import com.torvinor.module.ua.view.WebViewHolder

/**
 * One agreement document (the agreement_type extra: 1 user agreement, 2 privacy policy, 4 minors,
 * 5 third parties) as the web page of the game's current app, language, channel and biz.
 */
class WebActivity : Activity() {
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        super.onCreate(savedInstanceState)
        val type = intent.getIntExtra(IntentConst.AGREEMENT_TYPE, 1)
        val url = UADomain.getAgreementUrl(
            type, UAContext.appId, UAContext.language, UAContext.channelId.toString(), UAContext.gameBiz
        )
        webView = WebViewHolder.instance.getWebView(this).apply {
            webViewClient = WebViewClient()
            loadUrl(url)
        }
        setContentView(webView)
    }

    override fun onDestroy() {
        webView?.let { WebViewHolder.instance.onDestroy(it) }
        super.onDestroy()
    }
}
