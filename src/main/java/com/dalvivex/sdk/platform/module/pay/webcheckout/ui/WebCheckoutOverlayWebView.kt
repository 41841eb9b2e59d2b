package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.view.WebViewManager
import com.landaRen.support.web.JoyPadWebViewClient
import com.landaren.combo.framework.ComboInternal
import com.landaren.platform.utilities.LogRetentionHelper

/**
 * Overlay WebView for Web Checkout WebView popup.
 *
 * Reuses the SDK's existing WebView infrastructure:
 * - [WebViewManager] for WebView pool management
 * - [JoyPadContentWebView] for a navigation bar on top of the WebView
 * - [LogRetentionHelper] for LRSAG age gate URL/cookie handling
 * - [ComboInternal.passportPlatformOSInternal] synchronous getter for the age gate country cookie
 *
 * Intercepts `uniwebview://` scheme redirects from the Service's HTML page
 * and forwards action_result to the caller via a callback.
 *
 * @param context Host context
 * @param onActionResult Callback invoked when CheckoutPage completes
 * @param onClose Callback invoked when WebView overlay should be closed (back at root or CloseButton)
 */
class WebCheckoutOverlayWebView(
    context: Context,
    private val onActionResult: (redirectResult: String?, hyvPaymentId: String?) -> Unit,
    private val onClose: () -> Unit
) : JoyPadContentWebView(context) {

    companion object {
        const val SCHEME_UNIWEBVIEW = "uniwebview://"
        const val CMD_ACTION_RESULT = "action_result"
    }

    private val hostContext = context

    /** Whether the WebView page loaded successfully (used to guard loadingFinish). */
    private var pageLoadSuccess = false

    init {
        // Order matters: the parent view must exist before the nav bar and clients attach to the
        // pooled WebView, and settings are applied last.
        createWebParentView()
        configureNavBar()
        configureChromeClient()
        configureWebViewClient()
        configureWebViewSetting()
    }

    /**
     * Override [initWebView] to use the [WebViewManager] pool.
     */
    override fun initWebView(context: Context): WebView = WebViewManager.getInstance().getWebView(context)

    /**
     * Load URL with LRSAG (Age Gate) support.
     * Reuses [LogRetentionHelper] for URL query injection and cookie setting.
     */
    fun load(url: String) {
        // Any query parameter added for minors is carried into the cookie domain and the loaded
        // URL, so both cookies are set for the URL actually loaded.
        val realUrl = LogRetentionHelper.addLrsagQueryIfMinor(url)
        LogRetentionHelper.setLrsagCookie(realUrl)

        // Set age gate country cookie from SDK state using synchronous getter.
        ComboInternal.passportPlatformOSInternal()?.setAgeGateCountryCookie(realUrl)

        LogUtils.d("WebCheckoutOverlayWebView load url: $realUrl")
        getWebView().loadUrl(realUrl)
    }

    /**
     * Safely destroy WebView back into the WebViewManager pool.
     */
    fun destroySafely() {
        // The WebView goes back to the pool rather than being destroyed directly, so it must not
        // be used after this call.
        WebViewManager.getInstance().onDestroy(getWebView())
    }

    /**
     * Handle back press: navigate back in the WebView history if possible.
     *
     * @return true if handled (WebView went back), false otherwise.
     */
    fun handleBackPressed(): Boolean {
        return if (getWebView().canGoBack()) {
            getWebView().goBack()
            true
        } else {
            false
        }
    }

    // ── Private configuration ──────────────────────────────────

    private fun configureNavBar() {
        // The back button first walks back through WebView history; only at the root does it close
        // the overlay.
        setBackOnClickListener {
            if (!handleBackPressed()) {
                onClose()
            }
        }
        setCloseOnClickListener {
            onClose()
        }
    }

    private fun configureChromeClient() {
        getWebView().webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Refreshes the nav bar on every progress step so back/close state follows the
                // current history.
                updateNavigationView()
            }
        }
    }

    private fun configureWebViewClient() {
        getWebView().webViewClient = object : JoyPadWebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Every new page start resets the flag to true, so an error on a previous page
                // does not block the finish animation of the next one.
                pageLoadSuccess = true
                if (isNavigationExist()) {
                    if (getNavigationBar().visibility == View.VISIBLE) {
                        // The loading animation runs only when a navigation bar exists and is
                        // visible.
                        webLoadingStart()
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // onPageFinished can fire for intermediate loads and redirects; finishing only at
                // progress 100, and only if no http error cleared pageLoadSuccess, keeps the error
                // cover from being replaced by the loaded state.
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
                if (!failingUrl.isNullOrBlank() && failingUrl.startsWith("http")) {
                    pageLoadSuccess = false
                    loadingErrorAnimation()
                    webLoadingError(BaseContentWebView.CoverViewType.ERROR_TIP)
                }
            }

            /**
             * Intercept uniwebview:// scheme redirects before they reach the server.
             * The Service's HTML page navigates to "uniwebview://action_result?..." on completion.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null or blank URL falls through to the default handling at the end instead of
                // being swallowed.
                url?.takeIf { it.isNotBlank() }?.let { requestUrl ->
                    when {
                        // uniwebview:// commands are handled by the overlay itself
                        requestUrl.startsWith(SCHEME_UNIWEBVIEW) -> {
                            handleUniWebViewScheme(requestUrl)
                            // Returning true stops the WebView from navigating to the custom
                            // scheme, which it cannot load.
                            return true
                        }

                        requestUrl.startsWith("http") -> {
                            return super.shouldOverrideUrlLoading(view, url)
                        }

                        // Any other scheme is swallowed
                        else -> {
                            // Non-http schemes (intent:, market:, and so on) are consumed without
                            // launching anything.
                            return true
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    private fun configureWebViewSetting() {
        val settings: WebSettings = getWebView().settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        // With multiple windows off, window.open loads in this same WebView, so popups still pass
        // through shouldOverrideUrlLoading.
        settings.setSupportMultipleWindows(false)
        settings.mediaPlaybackRequiresUserGesture = false
        settings.allowFileAccess = false
        settings.allowContentAccess = true
        settings.databaseEnabled = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        // An https page never loads http subresources.
        settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = true
        }

        // Enable third-party cookies
        configureThirdPartyCookies(getWebView())
    }

    private fun configureThirdPartyCookies(target: WebView) {
        val cookieManager = CookieManager.getInstance()
        // Third-party cookies are enabled for this WebView only, not for every WebView in the
        // process.
        cookieManager.setAcceptThirdPartyCookies(target, true)
    }

    /**
     * Handle uniwebview:// scheme redirects.
     * Parses `uniwebview://<cmd>?<params>` format.
     */
    private fun handleUniWebViewScheme(url: String) {
        LogUtils.d("WebCheckoutOverlayWebView handleUniWebViewScheme: $url")
        val schemeContent = url.removePrefix(SCHEME_UNIWEBVIEW)
        when {
            // A prefix match, so "action_result" followed by "?" and parameters, or by other text,
            // is still routed here.
            schemeContent.startsWith(CMD_ACTION_RESULT) ->
                handleActionResult(schemeContent)
            else ->
                LogUtils.w("WebCheckoutOverlayWebView: Ignoring command in overlay: $schemeContent")
        }
    }

    /**
     * Parse action_result command and forward result to caller via callback.
     * Format: action_result?redirectResult=<status>&hyvPaymentId=<id>
     */
    private fun handleActionResult(cmd: String) {
        try {
            // Prefixing a dummy scheme makes the string hierarchical, so Uri parses
            // "action_result" as the host and the text after "?" as the query; without it
            // getQueryParameter would throw on an opaque URI. A missing parameter reaches the
            // callback as null.
            val uri = Uri.parse("scheme://$cmd")
            val redirectResult = uri.getQueryParameter("redirectResult")
            val hyvPaymentId = uri.getQueryParameter("hyvPaymentId")
            LogUtils.d("WebCheckoutOverlayWebView: action_result - redirectResult=$redirectResult, hyvPaymentId=$hyvPaymentId")
            // Called once per action_result redirect; a page that redirects twice triggers the
            // callback twice.
            onActionResult(redirectResult, hyvPaymentId)
        } catch (e: Exception) {
            LogUtils.e("WebCheckoutOverlayWebView: Failed to parse action_result: $cmd", e)
        }
    }
}
