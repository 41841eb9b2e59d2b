/*
 * Runs a web checkout page in its own activity and reports the outcome to a WebCheckoutSession
 * looked up by id. onCreate checks the URL and session extras, shows a loading indicator and
 * exchanges the account session for a cookie token. That token is written as cookies for the page
 * URL, and then the page loads with a ready timeout armed. The page drives everything else through
 * bridge callbacks, and the overlay result comes back through onActivityResult. The timeout, a
 * page exception and an explicit page request all lead to fallbackToGooglePlayBilling, which stops
 * onDestroy from releasing the session; every other exit releases it, revokes the cookies and
 * cancels the timeout.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.webkit.CookieManager

import com.torvinor.support.base.BaseLifeCyleActivity
import com.torvinor.support.base.utils.WindowUtils
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.callback.ExchangeTokenCallback
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.coordinator.SimpleLoadingUIEvent
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentFlowConfig
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutSession
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutSessionRegistry
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import java.util.concurrent.atomic.AtomicBoolean

import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Full-screen Activity that hosts the checkout page and communicates with it
 * through [WebCheckoutJsBridge].
 *
 * It provides:
 * - checkout page loading with injected auth cookies
 * - JWT reload mechanism for payment process recovery
 * - overlay handling for in-page actions
 *
 * All communication with the pay flow is routed through [session]
 * (a [WebCheckoutSession] obtained from [WebCheckoutSessionRegistry]).
 *
 * ## Lifecycle Management
 *
 * Each instance manages its own [CompositeSubscription] to prevent RxJava
 * subscription leaks.
 */
internal class WebCheckoutWebActivity : BaseLifeCyleActivity(), IJoyPadCloseEventProcessor, WebCheckoutJsBridge.Callback {

    /**
     * Assigned in onCreate before either early return, so onDestroy can always use it;
     * handleBackNavigation still checks isInitialized because back can arrive before assignment.
     */
    private lateinit var contentView: WebCheckoutWebView
    /**
     * Holds the JWT-reload subscription; clearing it in onDestroy stops a late result from calling
     * into the destroyed WebView.
     */
    private val compositeSubscription = CompositeSubscription()
    /**
     * True while an order recreation is in flight; reset on success, on error and when the session
     * is missing, so a later reload request can proceed.
     */
    private val isJwtReloading = AtomicBoolean(false)

    /** Reference to the session registered in [WebCheckoutSessionRegistry]. */
    private var session: WebCheckoutSession? = null

    /** Store session ID from intent extras */
    private var sessionId: String? = null

    /** Handler for payReady timeout fallback */
    private var payReadyTimeoutHandler: Handler? = null
    /**
     * Kept alongside the handler so cancelPayReadyTimeout removes exactly this runnable; both are
     * null when no timeout is armed.
     */
    private var payReadyTimeoutRunnable: Runnable? = null

    /** Flag to track if overlay is currently being shown */
    private var isOverlayShowing = false

    /** Flag to track if current overlay action is Pay.Action or Pay.ActionClose */
    private var isOverlayAction = false

    /** URL that currently has injected auth cookies, so cleanup targets the same URL. */
    private var injectedCookieUrl: String? = null
    /** Names of the cookie keys we injected; use these to revoke the same keys by Max-Age=0. */
    private var injectedCookieKeys: List<String> = emptyList()

    /**
     * Flag to indicate the Activity is closing due to a GPB fallback switch.
     * When true, [onDestroy] must not release the session because the same
     * [WebCheckoutSession] instance is still used by the GPB fallback path.
     */
    private var isSwitchingToGpb = false

    /**
     * Order matters: theme, then super, then orientation and window setup, then the view, and only
     * then the checks on the extras that may finish early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be called BEFORE super.onCreate() so the window is created with this theme
        setTheme(R.style.WebCheckoutTranslucentFullscreen)
        super.onCreate(savedInstanceState)
        // Follow device/user orientation on large screens, force portrait on small screens (phone).
        forcePortraitOnPhones()
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Returns false so the touch is not consumed and still reaches the WebView after the
        // keyboard is hidden.
        window.decorView.setOnTouchListener { v, event ->
            Tools.hideKeyboard(this)
            false
        }

        WindowUtils.onWindowCreate(window)

        // Built before the extras are checked so that an early finish still leaves a view for
        // onDestroy to destroy.
        contentView = WebCheckoutWebView(this).apply {
            setJoyPadCloseEventProcessor(this@WebCheckoutWebActivity)
            setupJsBridge(this@WebCheckoutWebActivity)
            // Hide view initially to avoid flash before page loads
            visibility = View.INVISIBLE
        }
        setContentView(contentView)
        // Runs after setContentView because on API 30+ the insets listener is attached to
        // contentView itself.
        setupCutoutAndImeInsets()

        val url = intent.getStringExtra(EXTRA_WEB_URL)
        // A missing or blank URL finishes before sessionId is read, so onDestroy finds no id and
        // releases nothing.
        if (url.isNullOrBlank()) {
            finish()
            return
        }

        // Retrieve session from registry
        sessionId = intent.getStringExtra(EXTRA_SESSION_ID)
        // Both a missing id extra and an id that is not registered give a null session.
        session = sessionId?.let { WebCheckoutSessionRegistry.get(it) }
        if (session == null) {
            // The id is set here but the registry has no entry, so the release lookup in onDestroy
            // also finds nothing.
            LogUtils.w("WebCheckoutWebActivity: missing session, finish. sessionId=$sessionId")
            finish()
            return
        }

        // The loading UI stays up during the token exchange and page load; onPayReady,
        // onPayJsException or onDestroy closes it.
        showLoading()
        exchangeTokenAndLoad(url)
    }

    /**
     * Exchange the Account SDK session for a `cToken` (type=4),
     * inject it (plus the account ids) as cookies for the checkout page URL, then
     * load the page.
     */
    private fun exchangeTokenAndLoad(url: String) {
        LogUtils.d("WebCheckoutWebActivity: exchangeTokens starting — requesting cToken (type=4)")
        // The callback is not assumed to run on the main thread, so every path ends in
        // loadCheckoutUrl, which moves to the UI thread. Failure never blocks the page; it only
        // loads without auth cookies.
        TorvoVexNonUI.exchangeTokens(
            // 4 = cToken
            listOf(4),
            object : ExchangeTokenCallback {
                override fun onSuccess(account: Account) {
                    LogUtils.d(
                        "WebCheckoutWebActivity: exchangeTokens onSuccess — aid=${account.aid}, mid=${account.mid}, " +
                            "cToken.isV2=${account.cToken?.isV2()}, cToken.isValid=${account.cToken?.isValid()}, " +
                            "cToken.tokenStr=${account.cToken?.tokenStr?.take(10)}..."
                    )
                    val cToken = account.cToken
                    // No cookies are written on this path, so injectedCookieUrl stays null and
                    // removeInjectedCookies has nothing to revoke.
                    if (cToken == null || !cToken.isValid()) {
                        LogUtils.w("WebCheckoutWebActivity: exchangeTokens succeeded but cToken is null/invalid, loading without auth cookies")
                        loadCheckoutUrl(url)
                        return
                    }
                    val cookies = mutableListOf<String>()
                    // A v2 token yields three cookies (token, aid, mid); a v1 token yields two
                    // (token, aid). The name suffix follows the token version.
                    if (cToken.isV2()) {
                        cookies.add("cookie_token_v2=${cToken.tokenStr}")
                        cookies.add("account_id_v2=${account.aid}")
                        cookies.add("account_mid_v2=${account.mid}")
                    } else {
                        cookies.add("cookie_token=${cToken.tokenStr}")
                        cookies.add("account_id=${account.aid}")
                    }
                    // Each cookie is set against the exact checkout URL with Path=/ so that it
                    // applies to every path on that host.
                    val cookieManager = CookieManager.getInstance()
                    cookies.forEach { cookie ->
                        cookieManager.setCookie(url, "$cookie; Path=/")
                    }
                    // Flushed before the load so the WebView request already carries the cookies.
                    cookieManager.flush()
                    injectedCookieUrl = url
                    // Only the names are stored for cleanup, e.g. "account_id_v2=123" becomes
                    // "account_id_v2".
                    injectedCookieKeys = cookies.map { it.substringBefore("=") }
                    LogUtils.d("WebCheckoutWebActivity: exchangeTokens cookies injected — ${cookies.size} cookies set (isV2=${cToken.isV2()})")
                    loadCheckoutUrl(url)
                }

                override fun onFailure(exception: AccountException) {
                    LogUtils.w(
                        "WebCheckoutWebActivity: exchangeTokens onFailure — code=${exception.code}, " +
                            "msg=${exception.debugMsg}, loading without auth cookies"
                    )
                    // The failure path still loads the page, and the page's own auth handling
                    // decides what happens next.
                    loadCheckoutUrl(url)
                }
            }
        )
    }

    /** Start loading the checkout URL once auth cookies are (hopefully) in place. */
    private fun loadCheckoutUrl(url: String) {
        // The timeout is armed only after the load call, so time spent on the token exchange does
        // not count toward it.
        runOnUiThread {
            contentView.load(url)
            // Start payReady timeout fallback
            startPayReadyTimeout()
        }
    }

    /**
     * Best-effort removal of the cookies injected before page load. Walks the stored
     * URL + cookie key list and expires them with Max-Age=0.
     */
    private fun removeInjectedCookies() {
        // Returns early when nothing was injected (token missing, invalid or the exchange failed),
        // so no cookie writes happen.
        val origin = injectedCookieUrl ?: return
        val keys = injectedCookieKeys
        if (keys.isEmpty()) return
        val cookieManager = CookieManager.getInstance()
        keys.forEach { key ->
            cookieManager.setCookie(origin, "$key=; Path=/; Max-Age=0")
        }
        cookieManager.flush()
        LogUtils.d("WebCheckoutWebActivity: removeInjectedCookies — ${keys.size} cookies removed for $origin")
        // Cleared so a second call is a no-op.
        injectedCookieUrl = null
        injectedCookieKeys = emptyList()
    }

    private fun showLoading() {
        // Registers a SimpleLoadingUIEvent as the default implementation before asking the manager
        // for the Common.Loading event to show.
        val loadingController = SimpleLoadingUIEvent()
        ReplaceableUIManager.registerDefaultInterfaceImpl(loadingController)
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").showUI()
    }

    private fun dismissLoading() {
        // Called from several exits, including onDestroy after onPayReady has already closed it.
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
    }

    /**
     * Start timeout for payReady JavaScript event.
     * If payReady is not received within the configured timeout, fallback to GPB.
     */
    private fun startPayReadyTimeout() {
        // The configured seconds become milliseconds below, e.g. 15 s posts the runnable 15000 ms
        // later.
        val timeoutSeconds = PaymentFlowConfig.getTimeoutSeconds()
        LogUtils.d("WebCheckoutWebActivity: Starting payReady timeout: ${timeoutSeconds}s")
        // Bound to the main looper, so the fallback runs on the UI thread and can finish the
        // activity.
        payReadyTimeoutHandler = Handler(Looper.getMainLooper())
        payReadyTimeoutRunnable = Runnable {
            LogUtils.w("WebCheckoutWebActivity: payReady timeout after ${timeoutSeconds}s, falling back to GPB")
            // Reaching this means onPayReady never cancelled the timeout; the fallback marks the
            // GPB switch and finishes.
            fallbackToGooglePlayBilling()
        }
        payReadyTimeoutHandler?.postDelayed(
            payReadyTimeoutRunnable!!,
            timeoutSeconds * 1000L
        )
    }

    /**
     * Cancel payReady timeout when payReady is received.
     */
    private fun cancelPayReadyTimeout() {
        // Does nothing when no timeout is armed, so onPayReady and onDestroy can both call it.
        payReadyTimeoutRunnable?.let { runnable ->
            payReadyTimeoutHandler?.removeCallbacks(runnable)
        }
        payReadyTimeoutHandler = null
        payReadyTimeoutRunnable = null
    }

    /**
     * Lets the window draw under display cutouts and feeds the safe-area insets into
     * [WebCheckoutWebView.applySafeAreaInsets].
     *
     * On API 30+ the keyboard (IME) bottom inset is folded into the bottom margin so the
     * page's bottom content is not covered by the soft keyboard.
     */
    private fun setupCutoutAndImeInsets() {
        // Allow content to draw under display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets the window extend into the cutout; the listeners below then pad the
            // page away from it.
            val attrs = window.attributes
            attrs.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attrs
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+：decorView 不适配系统窗口，由 contentView 自身监听 Insets，合并刘海、系统栏与键盘高度。
            window.decorView.fitsSystemWindows = false
            contentView.setOnApplyWindowInsetsListener { v, insets ->
                val cutout = insets.displayCutout
                val cutoutLeft = cutout?.safeInsetLeft ?: 0
                val cutoutTop = cutout?.safeInsetTop ?: 0
                val cutoutRight = cutout?.safeInsetRight ?: 0
                val cutoutBottom = cutout?.safeInsetBottom ?: 0
                val systemBars = insets.getInsets(WindowInsets.Type.systemBars())
                val ime = insets.getInsets(WindowInsets.Type.ime())
                // Each side takes the largest of cutout, system bar and (bottom only) keyboard.
                // Example: cutout top 80 and status bar 60 give top 80; nav bar 48 and an open
                // keyboard of 900 give bottom 900.
                val left = maxOf(cutoutLeft, systemBars.left)
                val top = maxOf(cutoutTop, systemBars.top)
                val right = maxOf(cutoutRight, systemBars.right)
                val bottom = maxOf(cutoutBottom, systemBars.bottom, ime.bottom)
                contentView.applySafeAreaInsets(left, top, right, bottom)
                // Returns the insets unchanged so other views still receive them.
                insets
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SDK 28-29：仅应用刘海安全区。
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val cutout = insets.displayCutout
                val cutoutLeft = cutout?.safeInsetLeft ?: 0
                val cutoutTop = cutout?.safeInsetTop ?: 0
                val cutoutRight = cutout?.safeInsetRight ?: 0
                val cutoutBottom = cutout?.safeInsetBottom ?: 0
                contentView.applySafeAreaInsets(cutoutLeft, cutoutTop, cutoutRight, cutoutBottom)
                insets
            }
        }
    }

    override fun onJoyPadCloseEvent(): Boolean {
        // Routed through onBackPressed so the joypad close follows the same
        // WebView-history-then-cancel path; returning true claims the event.
        onBackPressed()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The legacy back entry point and onBackInvoked share one handler so both behave the same.
        handleBackNavigation()
    }

    /**
     * Handle a back invocation dispatched to this Activity.
     */
    override fun onBackInvoked() {
        LogUtils.d("WebCheckoutWebActivity: onBackInvoked")
        handleBackNavigation()
    }

    /**
     * Handle back navigation logic.
     * 1. Let the WebView handle back first (e.g. navigate back in history)
     * 2. Otherwise, report the payment as cancelled and finish the activity
     */
    private fun handleBackNavigation() {
        // When the WebView consumes the back press (e.g. steps back in its history), the activity
        // stays open and no cancel is reported.
        if (::contentView.isInitialized && contentView.handleBackPressed()) {
            return
        }
        // 用户按 Back 视为取消付款
        session?.onWebCheckoutPayCancel()
        // Because isSwitchingToGpb is false here, onDestroy releases the session after the cancel
        // has been reported.
        finish()
    }

    override fun finish() {
        // The exit transition is set after super.finish: a fade-out when webview animation is
        // enabled, none otherwise.
        super.finish()
        if (ComboInternal.info().getWebviewAnimationEnable()) {
            this.overridePendingTransition(0, android.R.anim.fade_out);
        } else {
            this.overridePendingTransition(0, 0)
        }
    }

    /**
     * Cleanup runs before super.onDestroy and is written to tolerate an activity that finished
     * early, with no session or cookies.
     */
    override fun onDestroy() {
        // Cancel payReady timeout to prevent memory leak
        cancelPayReadyTimeout()

        // Remove injected cookies so they don't linger in CookieStore beyond this page.
        removeInjectedCookies()

        dismissLoading()
        // Drops any pending JWT reload result; isJwtReloading is not reset because the activity is
        // going away.
        compositeSubscription.clear()
        // Release the session the Activity owns — unless we are switching to GPB,
        // in which case the GPB fallback path still uses this session to continue.
        if (!isSwitchingToGpb) {
            // Looks the session up again by id rather than using the field; a GPB switch skips
            // this so the fallback keeps a live session.
            sessionId?.let { WebCheckoutSessionRegistry.get(it)?.release() }
        }
        // contentView is always initialized at this point because onCreate assigns it before any
        // early return.
        contentView.destroySafely()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 2001 are handled; any other code is ignored after the
        // super call.
        when (requestCode) {
            2001 -> {
                // Reset flag when overlay returns
                isOverlayShowing = false

                // Result code 1001 forwards the overlay's extras to the page, and either extra may
                // be null. Any other code sends action_close, but only for Action overlays; other
                // overlays get no message.
                if (resultCode == 1001) {
                    val redirectResult = data?.getStringExtra("extra_redirect_result")
                    val hyvPaymentId = data?.getStringExtra("extra_hyv_payment_id")
                    contentView.jsBridge?.sendActionResult(redirectResult, hyvPaymentId)
                } else if (isOverlayAction) {
                    // Only Action-related overlays need to send action_close
                    contentView.jsBridge?.sendPayActionClose()
                }

                // Reset the action flag
                isOverlayAction = false
            }
        }
    }

    // region WebCheckoutJsBridge.Callback

    /**
     * Handle payReady - Checkout page rendered successfully.
     * Dismiss loading and show WebView, start fade-in animation.
     */
    override fun onPayReady() {
        LogUtils.d("WebCheckoutWebActivity: onPayReady - Checkout page rendered successfully")
        // Cancelled first so the timeout cannot fall back to GPB after the page has rendered.
        cancelPayReadyTimeout()
        dismissLoading()
        // Reverses the INVISIBLE set in onCreate, then fades the page in.
        contentView.visibility = View.VISIBLE
        contentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in))
        // Tracking happens only when the session supplies tracking data; ifOutBuy is sent as the
        // string "true" or "false".
        session?.getTrackingData()?.let { tracking ->
            MDKOSTracker.trackPay(
                18, 5,
                hashMapOf(
                    "orderNum" to tracking.orderNum,
                    "pay_lifecycle_id" to tracking.payLifecycleId,
                    "goods_id" to tracking.goodsId,
                    "currency" to tracking.currency,
                    "amount" to tracking.amount,
                    "if_out_buy" to if (tracking.ifOutBuy) "true" else "false"
                )
            )
        }
    }

    /**
     * The checkout page failed to render. Log and fall back to Google Play Billing.
     */
    override fun onPayJsException() {
        LogUtils.e("WebCheckoutWebActivity: onPayJsException - Checkout page rendering failed")
        // Closes the loading UI before falling back; the ready timeout stays armed until onDestroy
        // cancels it.
        dismissLoading()
        fallbackToGooglePlayBilling()
    }

    /**
     * Handle payStatus success - Payment completed successfully.
     * Finish Activity and return success to caller.
     */
    override fun onPaySuccess(orderId: String) {
        LogUtils.d("WebCheckoutWebActivity: onPaySuccess - Payment completed successfully, orderId=$orderId")
        // Notify the pay flow via session
        session?.onWebCheckoutPaySuccess(orderId)
        finish()
    }

    /**
     * Handle payJwtReload - Need to recreate order and send the new token to the page.
     * This is triggered when jwt expires.
     */
    override fun onPayJwtReload() {
        LogUtils.d("WebCheckoutWebActivity: onPayJwtReload - Need to recreate order")

        // Prevent multiple concurrent JWT reload requests
        if (isJwtReloading.getAndSet(true)) {
            LogUtils.w("WebCheckoutWebActivity: onPayJwtReload ignored: already reloading")
            return
        }

        // Copied into a local so the null check smart-casts for the calls below.
        val session = this.session
        if (session == null) {
            LogUtils.e("WebCheckoutWebActivity: onPayJwtReload ignored: session is null")
            // Reset before the fallback so the flag does not stay set on this path.
            isJwtReloading.set(false)
            fallbackToGooglePlayBilling()
            return
        }

        // Recreate order via session
        val subscription = session.recreateOrderForJwtReload()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    isJwtReloading.set(false)
                    // Only the first 20 characters of the JWT are logged.
                    LogUtils.d("WebCheckoutWebActivity: recreateOrderForJwtReload result: isSuccess=${result.isSuccess}, jwt=${result.jwt.take(20)}..., orderNo=${result.orderNo}")
                    // Send new jwt back to JS
                    contentView.jsBridge?.sendPayNewToken(result.jwt, result.orderNo)
                },
                { error ->
                    isJwtReloading.set(false)
                    // Errors that are not APIException are reported to the page with code -999.
                    val code = if (error is APIException) error.code else -999
                    LogUtils.e("WebCheckoutWebActivity: recreateOrderForJwtReload failed: ${error.message}", error)
                    // On failure the page gets a code and a message instead of a token, and
                    // decides for itself how to continue.
                    contentView.jsBridge?.sendPayNewToken(retcode = code, message = error.message ?: "Unknown error")
                }
            )
        // Tracked so onDestroy can drop the subscription if the activity closes before the order
        // returns.
        compositeSubscription.add(subscription)
    }

    // endregion

    // region Additional Callbacks

    /**
     * Handle loadUrl - Load URL in webview mode.
     * Opens the URL in a fullscreen overlay WebView activity.
     */
    override fun onLoadUrl(url: String, apm: String?, isAction: Boolean) {
        LogUtils.d("WebCheckoutWebActivity: onLoadUrl - url=$url, apm=$apm, isAction=$isAction")

        // Only one overlay at a time; a second request is dropped, not queued, until
        // onActivityResult clears the flag.
        if (isOverlayShowing) {
            LogUtils.w("WebCheckoutWebActivity: onLoadUrl ignored — overlay already showing")
            return
        }

        // Store whether this is an Action overlay
        isOverlayAction = isAction

        // Set flag to indicate overlay is showing
        isOverlayShowing = true

        // Launch overlay activity using companion start method
        WebCheckoutOverlayActivity.start(this, url)
    }

    /**
     * Fallback to Google Play Billing when checkout is unavailable.
     */
    override fun onOpenGpbAndCloseCheckoutPage() {
        LogUtils.d("WebCheckoutWebActivity: onOpenGpbAndCloseCheckoutPage - Launching Google Play Billing")
        // A page-requested switch takes the same path as the timeout, so the session is kept for
        // the fallback.
        fallbackToGooglePlayBilling()
    }

    /**
     * Handle closeWebview from the page.
     * Return cancel to the caller.
     */
    override fun onCloseWebview() {
        LogUtils.d("WebCheckoutWebActivity: onCloseWebview")
        // Return to SDK via session
        session?.onWebCheckoutPayCancel()
        finish()
    }

    /**
     * Handle actionClose callback. Logged only.
     */
    override fun onActionClose() {
        // Nothing is forwarded; the page handles its own state after an action close.
        LogUtils.d("WebCheckoutWebActivity: onActionClose")
    }

    /**
     * Only logged; the overlay's redirect result and payment id reach the page through
     * onActivityResult instead.
     */
    override fun onActionResult(redirectResult: String?, hyvPaymentId: String?) {
        // Overlay results arrive through onActivityResult; this callback is logged only
        LogUtils.d(
            "WebCheckoutWebActivity: onActionResult - redirectResult=$redirectResult, hyvPaymentId=$hyvPaymentId"
        )
    }

    // endregion

    /**
     * Fallback to Google Play Billing when Web checkout is unavailable.
     * Notifies the pay flow via [WebCheckoutSession.fallbackToGooglePlayBilling].
     */
    private fun fallbackToGooglePlayBilling() {
        // With no session there is nothing to hand off to, so the activity simply finishes.
        val currentSession = this.session
        if (currentSession == null) {
            LogUtils.w("WebCheckoutWebActivity: fallbackToGooglePlayBilling ignored: session is null")
            finish()
            return
        }

        // Mark that we are switching to GPB so onDestroy() does NOT
        // release the session, which is still needed by the GPB fallback path.
        isSwitchingToGpb = true

        // Notify the pay flow via session
        currentSession.fallbackToGooglePlayBilling()
        // The session is notified before finish, so the fallback path already holds it when
        // onDestroy skips the release.
        finish()
    }

    /**
     * 手机强制竖屏；平板保持系统/用户旋转能力。
     */
    private fun forcePortraitOnPhones() {
        // Smallest width is the same in either orientation: 411 dp locks to sensor portrait, and
        // 800 dp returns and keeps free rotation.
        if (resources.configuration.smallestScreenWidthDp >= TABLET_MIN_SW_DP) {
            return
        }
        // An IllegalStateException from setting the orientation is swallowed, which leaves the
        // current orientation in place.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } catch (e: IllegalStateException) {
            // no-op
        }
    }

    companion object {
        const val TAG = "WebCheckoutWebActivity"

        // sw>=600dp 视为平板：跟随系统/用户旋转；小屏只锁竖屏
        private const val TABLET_MIN_SW_DP = 600

        /** Intent extra key for the checkout URL. */
        const val EXTRA_WEB_URL = "extra_google_pay_web_url"

        /** Intent extra key for the session ID. */
        const val EXTRA_SESSION_ID = "extra_web_checkout_session_id"

        /**
         * Start [WebCheckoutWebActivity] with the given checkout URL and session ID.
         *
         * @param activity The calling activity.
         * @param url      Fully-assembled checkout URL.
         * @param sessionId Session ID registered in [WebCheckoutSessionRegistry].
         */
        fun start(activity: Activity, url: String, sessionId: String) {
            // No intent flags are added, so the activity opens on the caller's task; the session
            // must already be registered under sessionId or onCreate finishes at once.
            val intent = Intent(activity, WebCheckoutWebActivity::class.java).apply {
                putExtra(EXTRA_WEB_URL, url)
                putExtra(EXTRA_SESSION_ID, sessionId)
            }
            // Started with startActivity, so no result comes back to the caller; outcomes go
            // through the session instead.
            activity.startActivity(intent)
        }
    }
}
