/*
 * Starts the web checkout page from a host activity on its UI thread, logging a warning and
 * skipping the start when the activity is null or ending.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import android.app.Activity

import com.landaRen.support.utils.LogUtils

/**
 * WebCheckout 前端启动器。
 */
object WebCheckoutFrontendLauncher {
    /**
     * 在 UI 线程启动 WebCheckout 前端页面。
     */
    fun launch(hostActivity: Activity?, url: String, sessionId: String) {
        if (hostActivity == null) {
            LogUtils.w("WebCheckoutFrontendLauncher launch skipped: hostActivity is null")
            return
        }
        LogUtils.d("WebCheckoutFrontendLauncher URL: $url")
        hostActivity.runOnUiThread {
            // Checked inside the posted block because the activity may start finishing before the
            // block runs.
            if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                WebCheckoutWebActivity.start(hostActivity, url, sessionId)
            } else {
                LogUtils.w("WebCheckoutFrontendLauncher launch skipped: hostActivity already finishing.")
            }
        }
    }
}
