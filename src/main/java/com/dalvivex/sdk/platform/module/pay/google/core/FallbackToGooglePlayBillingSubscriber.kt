package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber

/**
 * Subscriber used by the WebCheckout session when falling back to Google Play billing.
 *
 * On success:
 *   1. `hostActivity.finish()` — close the host activity
 *   2. `client.onSuccess(orderNo)` — deliver the success callback
 *   3. `session.release()` — release the session
 *
 * On error the pay-flow error is handled on the host activity and the session is released.
 */
internal class FallbackToGooglePlayBillingSubscriber(
    private val hostActivity: Activity,
    private val client: GooglePayClient,
    private val session: GooglePayClient.WebCheckoutPaySession,
) : NoContextSubscriber<String>() {

    /**
     * Every step runs in this order, so the host activity is finished before the client callback
     * fires and the session is released last.
     */
    override fun call(orderNo: String) {
        hostActivity.finish()
        client.onSuccess(orderNo)
        session.release()
    }

    /**
     * The error is handled against the host activity before the session is released, so the
     * session stays held while the error is handled.
     */
    override fun handleOnError(throwable: Throwable?) {
        client.handlePayFlowError(hostActivity, throwable)
        session.release()
    }
}
