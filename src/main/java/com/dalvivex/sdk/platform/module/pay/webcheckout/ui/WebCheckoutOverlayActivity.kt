/*
 * Runs a full-screen activity around a WebCheckoutOverlayWebView and reports back through the
 * activity result. The static start method launches it for result with the URL as an extra.
 * onCreate finishes with RESULT_CANCELED if that extra is blank; otherwise it builds the view with
 * two handlers, one returning RESULT_ACTION_RESULT with the redirect result and payment id extras
 * and the other cancelling. Back presses, back invocations and joypad close events all go through
 * handleBackNavigation. Each method first defers to the static runtimeDirector when isRedirect is
 * true for its index.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.torvinor.support.base.BaseLifeCyleActivity
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Hosts the checkout overlay WebView and returns its action result to the caller.
 */
class WebCheckoutOverlayActivity : BaseLifeCyleActivity(), IJoyPadCloseEventProcessor {

    companion object {
        const val TAG = "WebCheckoutOverlayActivity"
        const val EXTRA_URL = "extra_overlay_url"
        const val EXTRA_REDIRECT_RESULT = "extra_redirect_result"
        const val EXTRA_HYV_PAYMENT_ID = "extra_hyv_payment_id"
        /**
         * Callers match this request code in onActivityResult. The result code is either
         * RESULT_ACTION_RESULT with both extras, or RESULT_CANCELED.
         */
        const val REQUEST_OVERLAY = 2001
        const val RESULT_ACTION_RESULT = 1001

        fun start(activity: Activity, url: String) {
            val intent = Intent(activity, WebCheckoutOverlayActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
            }
            activity.startActivityForResult(intent, REQUEST_OVERLAY)
        }

        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    private var overlayView: WebCheckoutOverlayWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        // Must run before setContentView below, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // On Android P and later, the window may draw into display cutouts on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.also {
                it.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        val url = intent.getStringExtra(EXTRA_URL)
        if (url.isNullOrBlank()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        // The first handler receives the redirect result and payment id and returns them as
        // extras. Either handler finishes the activity.
        val view = WebCheckoutOverlayWebView(
            this,
            { redirectResult, hyvPaymentId ->
                setResult(
                    RESULT_ACTION_RESULT,
                    Intent().apply {
                        putExtra(EXTRA_REDIRECT_RESULT, redirectResult)
                        putExtra(EXTRA_HYV_PAYMENT_ID, hyvPaymentId)
                    }
                )
                finish()
            },
            {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        )
        // Routes the view's joypad close events to onJoyPadCloseEvent.
        view.setJoyPadCloseEventProcessor(this)
        setContentView(
            view,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        // Kept for back handling and onDestroy; it stays null if onCreate finished early.
        overlayView = view
        view.load(url)
    }

    override fun onJoyPadCloseEvent(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                *ArrayHelper.EMPTY
            ) as Boolean
        }
        onBackPressed()
        // Always reports the event as handled, whichever way back navigation went.
        return true
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }
        handleBackNavigation()
    }

    override fun onBackInvoked() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }
        LogUtils.d("$TAG: onBackInvoked")
        handleBackNavigation()
    }

    private fun handleBackNavigation() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(
                4,
                this,
                *ArrayHelper.EMPTY
            )
            return
        }
        // If the view reports that it handled back, the activity stays open. A null view or a
        // false result cancels and finishes.
        if (overlayView?.handleBackPressed() == true) {
            return
        }
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(
                5,
                this,
                *ArrayHelper.EMPTY
            )
            return
        }
        // Releases the view before super.onDestroy and drops the reference, so a later back event
        // sees null.
        overlayView?.destroySafely()
        overlayView = null
        super.onDestroy()
    }
}
