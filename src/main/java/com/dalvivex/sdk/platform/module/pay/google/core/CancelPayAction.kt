/*
 * Callback that closes the payment Activity and then reports the cancellation, with the stored
 * message, to GooglePayClient.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

// 关闭支付页面并回调取消
class CancelPayAction(
    private val activity: Activity,
    private val client: GooglePayClient,
    private val msg: String
) : () -> Unit {
    override fun invoke() {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                return
            }
        }
        // finish runs before onCancel, so the page is already closing when the client learns of
        // the cancel.
        activity.finish()
        client.onCancel(msg)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
