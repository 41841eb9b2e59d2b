/*
 * Shows a checkout page in a full-screen, transparent web view built on a base content web view,
 * with a bridge object that the page can call. The constructor hides the navigation bar, installs
 * the chrome and page clients and applies settings, then records the parent layout's padding so
 * that later safe-area insets are added to it. Callers should call setupJsBridge before load,
 * because commands that arrive through the custom scheme are only logged while the bridge is null.
 * Windows the page opens go into a second web view taken from the shared manager and placed in a
 * container created on first use; only one popup exists at a time, and destroySafely hands both
 * web views back to the manager.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.view.WebViewManager
import com.landaRen.support.web.JoyPadWebViewClient

/**
 * Web checkout WebView based on JoyPadContentWebView with JSBridge communication.
 *
 * The built-in navigation bar is hidden and the page is shown fullscreen.
 */
class WebCheckoutWebView(context: Context) : JoyPadContentWebView(context) {

    /**
     * Constructor context, used to build the bridge, the popup container and the popup web view,
     * and to reach the application context for Safe Browsing.
     */
    private val hostContext: Context
    private val basePaddingLeft: Int
    private val basePaddingTop: Int
    private val basePaddingRight: Int
    private val basePaddingBottom: Int

    init {
        hostContext = context
        createWebParentView()
        applyFullscreenWebStyle()
        configureChromeClient()
        configureWebViewClient()
        configureWebViewSetting()
        // Read after the fullscreen styling, so these are the padding values that
        // applySafeAreaInsets adds to, and repeated inset calls do not pile up.
        basePaddingLeft = getWebParentLayout().paddingLeft
        basePaddingTop = getWebParentLayout().paddingTop
        basePaddingRight = getWebParentLayout().paddingRight
        basePaddingBottom = getWebParentLayout().paddingBottom
    }

    /**
     * Page load success flag
     */
    private var pageLoadSuccess = false

    /**
     * JSBridge instance
     */
    var jsBridge: WebCheckoutJsBridge? = null
        private set
    /**
     * Created on the first popup and then reused, hidden while empty.
     */
    private var popupContainer: FrameLayout? = null
    /**
     * The single popup now shown, or null; onCloseWindow compares against it.
     */
    private var popupWebView: WebView? = null

    /**
     * Setup JSBridge with callback handler
     */
    fun setupJsBridge(callback: WebCheckoutJsBridge.Callback) {
        // The bridge gets the inner web view, not this wrapper; calling again builds a new bridge
        // and registers it under the same interface name, which replaces the earlier one.
        jsBridge = WebCheckoutJsBridge(hostContext, getWebView(), callback)
        getWebView().addJavascriptInterface(jsBridge!!, "MiHoYoSDKInvoke")
    }

    /**
     * Get WebView instance from WebViewManager.
     */
    override fun initWebView(context: Context): WebView {
        // The inner web view comes from the shared manager, which is why destroySafely returns it
        // there instead of destroying it directly.
        return WebViewManager.getInstance().getWebView(context)
    }

    /**
     * Load URL
     */
    fun load(url: String) {
        // The helper may rewrite the URL, so the cookies and the load below all use targetUrl to
        // keep them matched.
        val targetUrl = com.landaren.platform.utilities.LogRetentionHelper
            .addLrsagQueryIfMinor(url = url)
        com.landaren.platform.utilities.LogRetentionHelper
            .setLrsagCookie(url = targetUrl)
        // The safe call skips this cookie step when the platform object is null.
        com.landaren.combo.framework.ComboInternal.passportPlatformOSInternal()
            ?.setAgeGateCountryCookie(url = targetUrl)
        LogUtils.d("WebCheckoutWebView load url: $targetUrl")
        getWebView().loadUrl(targetUrl)
    }

    /**
     * Remove any popup WebView and return the WebView to WebViewManager.
     */
    fun destroySafely() {
        // The popup goes first so that its web view is also returned to the manager.
        removePopupWebView()
        WebViewManager.getInstance().onDestroy(getWebView())
    }

    /**
     * Apply safe area insets as padding, preserving the base padding from init.
     */
    fun applySafeAreaInsets(left: Int, top: Int, right: Int, bottom: Int) {
        // Example: base left padding 8 with an inset of 24 gives 32; a later call with 0 restores
        // 8, because it always starts from the captured base.
        getWebParentLayout().setPadding(
            basePaddingLeft + left,
            basePaddingTop + top,
            basePaddingRight + right,
            basePaddingBottom + bottom
        )
    }

    private fun configureChromeClient() {
        getWebView().webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Runs on every progress step, even though the navigation bar is hidden.
                updateNavigationView()
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                if (request == null) {
                    super.onPermissionRequest(null)
                    return
                }
                // Every non-null permission request from the page is denied.
                request.deny()
            }

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                if (resultMsg == null) {
                    return false
                }
                // Without a transport there is nothing to attach a window to, so returning false
                // means no window opens.
                val transport = resultMsg.obj as? WebView.WebViewTransport ?: return false
                attachPopupWebView(transport)
                // Sent only after transport.webView has been set in attachPopupWebView, which is
                // what binds the new window to the popup view.
                resultMsg.sendToTarget()
                return true
            }

            override fun onCloseWindow(window: WebView?) {
                // Only the tracked popup is torn down here; any other window gets the default
                // handling.
                if (window == popupWebView) {
                    removePopupWebView()
                } else {
                    super.onCloseWindow(window)
                }
            }
        }
    }

    private fun configureWebViewClient() {
        getWebView().webViewClient = object : JoyPadWebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Set at each page start; an http error during the same load clears it again.
                pageLoadSuccess = true
                if (isNavigationExist() && getNavigationBar().visibility == View.VISIBLE) {
                    webLoadingStart()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The loading finish runs only when no http error came since the page started and
                // progress has reached 100.
                if (pageLoadSuccess && view?.progress == 100) {
                    webLoadingFinish()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Errors for failing URLs that do not start with http leave the page as it is;
                // http and https ones show the error cover.
                if (!failingUrl.isNullOrBlank() && failingUrl.startsWith("http")) {
                    pageLoadSuccess = false
                    loadingErrorAnimation()
                    webLoadingError(BaseContentWebView.CoverViewType.ERROR_TIP)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url.isNullOrBlank()) {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                // Handle uniwebview:// scheme for JSBridge communication
                if (url.startsWith(SCHEME_UNIWEBVIEW)) {
                    handleUniWebViewScheme(url)
                    // Returning true stops the web view from navigating to the scheme URL.
                    return true
                }
                // Only allow HTTP/HTTPS, block file://, javascript:, etc.
                if (!url.startsWith("http")) {
                    // The "http" prefix also matches https; every other scheme is cancelled
                    // without any other action.
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    private fun configureWebViewSetting() {
        val settings = getWebView().settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Together with multiple-window support, this lets onCreateWindow be called when the page
        // opens a window.
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(true)
        settings.mediaPlaybackRequiresUserGesture = false
        settings.allowFileAccess = false
        settings.allowContentAccess = true
        settings.databaseEnabled = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        // Http subresources on an https page are blocked.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Started with a null callback, so its result is not observed.
            WebView.startSafeBrowsing(hostContext.applicationContext, null)
        }
        configureThirdPartyCookies(getWebView())
    }

    private fun applyFullscreenWebStyle() {
        // Hide the built-in navigation bar and collapse its height so the page
        // fills the whole view.
        getNavigationBar().visibility = View.GONE
        // The height is set to 0 as well as GONE so the bar takes no space even if it is made
        // visible later.
        val navigationBar = getNavigationBar().layoutParams
        if (navigationBar != null) {
            navigationBar.height = 0
            getNavigationBar().layoutParams = navigationBar
        }

        setBackgroundColor(Color.TRANSPARENT)
        getWebParentLayout().background = null
        getWebParentLayout().setBackgroundColor(Color.TRANSPARENT)
        // The cover view is closed so the transparent web view can be seen at once.
        closeCoverView()

        getWebView().visibility = View.VISIBLE
        getWebView().setBackgroundColor(Color.TRANSPARENT)
        getWebView().overScrollMode = View.OVER_SCROLL_NEVER
        getWebView().isVerticalScrollBarEnabled = false
        getWebView().isHorizontalScrollBarEnabled = false

        val settings = getWebView().settings
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
    }

    private fun closeWeb() {
        if (hostContext is Activity) {
            closeAfterAnimation { (hostContext as Activity).finish() }
        }
    }

    private fun configureThirdPartyCookies(target: WebView) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(target, true)
    }

    private fun ensurePopupContainer(): FrameLayout {
        if (popupContainer == null) {
            // Match-parent layout params make the container cover the main web view; it stays GONE
            // until a popup is attached.
            popupContainer = FrameLayout(hostContext).apply {
                visibility = View.GONE
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            }
            // Added after the existing children, so it is drawn above the main web view.
            getWebParentLayout().addView(popupContainer)
        }
        return popupContainer!!
    }

    private fun attachPopupWebView(transport: WebView.WebViewTransport) {
        // Any earlier popup is removed first, which keeps the limit of one.
        removePopupWebView()
        val container = ensurePopupContainer()
        val popupView = WebViewManager.getInstance()
            .getWebView(hostContext)
            .apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                webChromeClient = object : WebChromeClient() {
                    override fun onCloseWindow(window: WebView?) {
                        // Handles a close request made from inside the popup itself.
                        removePopupWebView()
                    }
                }
                webViewClient = JoyPadWebViewClient()
            }
        // The popup gets the same third-party cookie setting as the main view.
        configureThirdPartyCookies(popupView)
        container.visibility = View.VISIBLE
        container.addView(popupView)
        popupWebView = popupView
        // Set last, once the view is in place and tracked.
        transport.webView = popupView
    }

    private fun removePopupWebView() {
        // With no popup this does nothing, so repeated calls are harmless.
        val popupView = popupWebView ?: return
        (popupView.parent as? FrameLayout)?.also { container ->
            container.removeView(popupView)
            container.visibility = View.GONE
        }
        // The view is handed back to the manager and the reference is cleared, so the next call
        // returns early.
        WebViewManager.getInstance().onDestroy(popupView)
        popupWebView = null
    }

    /**
     * Handle uniwebview:// scheme
     */
    private fun handleUniWebViewScheme(url: String) {
        LogUtils.d("WebCheckoutWebView handleUniWebViewScheme: $url")
        val commandPart = url.removePrefix(SCHEME_UNIWEBVIEW)
        val queryIndex = commandPart.indexOf('?')
        val cmd = if (queryIndex >= 0) commandPart.take(queryIndex) else commandPart
        val fullCmd = if (queryIndex >= 0) {
            "${cmd}?${commandPart.substring(queryIndex + 1)}"
        } else {
            cmd
        }

        LogUtils.d("WebCheckoutWebView: Parsed scheme - cmd=$cmd, fullCmd=$fullCmd")

        if (jsBridge != null) {
            // The bridge receives the command with its query string, without the scheme prefix.
            jsBridge?.execCmd(fullCmd)
        } else {
            LogUtils.w("WebCheckoutWebView: jsBridge is null, cannot handle scheme: $url")
        }
    }

    /**
     * Handle back press
     */
    fun handleBackPressed(): Boolean {
        // Always returns false, so the caller keeps its own back handling.
        return false
    }

    companion object {
        /**
         * The same prefix is checked in shouldOverrideUrlLoading and removed in
         * handleUniWebViewScheme.
         */
        const val SCHEME_UNIWEBVIEW = "uniwebview://"
    }
}
