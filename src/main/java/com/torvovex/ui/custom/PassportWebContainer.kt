package com.torvovex.ui.custom

import android.content.Context
import android.graphics.Color
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.webview.TorvoVexWebView
import com.torvinor.support.basewebview.common.view.BaseContentWebView

/**
 * The frame of a passport web page (PassportWebActivity): its TorvoVexWebView under a navigation
 * bar (back and close), covered while the page loads and when it could not be loaded.
 */
class PassportWebContainer(context: Context) : BaseContentWebView(context) {

    init {
        setBackgroundColor(Color.WHITE)
        createWebParentView()
        (webView as TorvoVexWebView).setCallback(object : TorvoVexWebView.Callback {
            override fun onShowLoading() = webLoadingStart()

            override fun onHideLoading() = webLoadingFinish()

            override fun onShowError() = showErrorPage()

            override fun onShowContent() = closeCoverView()

            override fun onReceivedTitle(title: String) {}
        })
    }

    override fun initWebView(context: Context): WebView = TorvoVexWebView(context)

    fun showErrorPage() {
        loadingErrorAnimation()
    }

    /** Fades the page out, then runs the runnable (the close of the screen). */
    override fun closeAfterAnimation(runnable: Runnable) {
        super.closeAfterAnimation(runnable)
    }
}
