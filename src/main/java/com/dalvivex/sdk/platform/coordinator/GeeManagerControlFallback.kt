package com.dalvivex.sdk.platform.coordinator

import android.app.Activity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.landaren.combo.support.ToastUtils

/**
 * The captcha control of a screen that runs no captcha itself: a result has nothing to continue,
 * and a failure is shown as the login failure text.
 */
class GeeManagerControlFallback(private val activity: Activity?) : GeeManagerControl {
    override fun onGeeSuccess(result: String?) {
    }

    override fun onGeeFailed() {
        if (activity != null && !activity.isFinishing) {
            ToastUtils.show(OSTools.getString("login_failed"))
        }
    }
}
