/*
 * Reports the cancel before finishing the activity, which is the reverse of
 * PayResultCancelAction's order, and uses a fixed message rather than one supplied by the caller.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import kotlin.jvm.functions.Function0

/**
 * 打开充值中心后的回调。
 * 通知取消支付，并关闭界面。
 */
class TopUpCenterCancelAction(
    private val client: GooglePayClient,
    private val activity: Activity
) : Function0<Unit> {
    override fun invoke() {
        client.onCancel("launched top-up center, pending payment")
        activity.finish()
    }
}
