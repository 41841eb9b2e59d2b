/*
 * Passes each throwable unchanged and unfiltered, together with the activity captured at
 * construction, so all of the error handling happens in handlePayFlowError.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import kotlin.jvm.functions.Function1

/**
 * onError 回调。委托 handlePayFlowError。
 */
class TopUpCenterErrorHandler(
    private val client: GooglePayClient,
    private val activity: Activity
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        client.handlePayFlowError(activity, e)
    }
}
