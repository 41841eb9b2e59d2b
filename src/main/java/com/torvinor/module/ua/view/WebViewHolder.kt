/*
 * Creates WebViews with one shared set of settings and tears them down. A single instance is
 * reached through instance, getWebView hands out configured views, init makes a short-lived view
 * that onPageFinished destroys, and onDestroy stops, empties and destroys a view.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.landaRen.support.utils.LogUtils

class WebViewHolder private constructor() {

    companion object {
        /**
         * Holder creates the single instance on first access, and the private constructor prevents
         * other instances.
         */
        val instance: WebViewHolder = Holder.holder
    }

    private object Holder {
        val holder = WebViewHolder()
    }

    fun getWebView(context: Context) : WebView {
        LogUtils.d("getWebView thread:" + Thread.currentThread())
        // Uses the application context so the WebView does not keep an Activity alive.
        return initSetting(WebView(context.applicationContext))
    }

    // Loads a throwaway WebView that is destroyed once its first page finishes
    fun init(context: Context) {
        val webView = initSetting(WebView(context.applicationContext))

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onDestroy(webView)
            }
        }
        webView.loadUrl("about:blank")
    }

    /**
     * Changes the given view in place and returns that same view, so calls can be chained.
     */
    fun initSetting(webView: WebView): WebView {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.blockNetworkImage = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.saveFormData = true
        webSettings.savePassword = true

        // CookieManager is process-wide, so accepting cookies here affects every WebView.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        webSettings.setSupportMultipleWindows(true)

        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND

        // mixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        return webView
    }

    fun onDestroy(webView: WebView?) {
        // A null view is ignored; otherwise loading stops and child views are removed before
        // destroy.
        if (webView != null) {
            webView!!.stopLoading()
            webView!!.removeAllViews()
            webView!!.destroy()
        }
    }
}
