/*
 * Forwards the WebView's page start, finish and error events to one subscriber, after the default
 * WebViewClient handling runs. Until setSubscriber is called, these events reach no one.
 */
package com.landaren.platform.account.oversea.sdk.webview.webclient

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The web client of a passport web view: it tells the subscriber (the web view) when a page
 * starts, finishes or fails to load.
 */
open class BaseWebViewClient : WebViewClient() {

    private var subscriber: LoadUrlSubscriber? = null

    /**
     * Only one subscriber is held, and a later call replaces the earlier one.
     */
    fun setSubscriber(subscriber: LoadUrlSubscriber) {
        this.subscriber = subscriber
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        subscriber?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        subscriber?.finish(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // This fires for subresources as well as the main page. The request's isForMainFrame tells
        // the two apart.
        subscriber?.onError(view, request, error)
    }

    interface LoadUrlSubscriber {
        /**
         * This is the only method with a default body, so subscribers need not handle page starts.
         */
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

        fun finish(view: WebView?, url: String?)

        fun onError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)
    }
}
