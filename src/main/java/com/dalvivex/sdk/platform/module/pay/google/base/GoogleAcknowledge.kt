/*
 * Acknowledges or consumes one Google Play purchase token and reports the outcome on the
 * ackConsumeResponse subject. ackConsume picks the operation from productType, checks that the
 * BillingClient is ready and passes this object as the listener, so the result arrives later in
 * onAcknowledgePurchaseResponse or onConsumeResponse. Success emits one value. A failure or an
 * unready client emits an OSException through onError, which terminates the subject, so an
 * instance serves a single request. Each method checks m__m first and hands the call to
 * invocationDispatch with its own index when that index is redirected.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import rx.subjects.PublishSubject

internal class GoogleAcknowledge(
    private val productType: String?,
    private val purchaseToken: String?,
) : AcknowledgePurchaseResponseListener, ConsumeResponseListener {

    /**
     * A PublishSubject drops values sent before anyone subscribes, so callers must subscribe
     * before calling ackConsume, because the unready-client error is emitted synchronously inside
     * that call. When index 0 is redirected, the getter returns the subject supplied by the
     * redirect.
     */
    val ackConsumeResponse = PublishSubject.create<String>()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null
                && runtimeDirector.isRedirect(0)
            ) {
                runtimeDirector
                    .invocationDispatch(0, this,
                        *ArrayHelper.EMPTY
                    ) as PublishSubject<String>
            } else field
        }

    fun ackConsume(googleBillingClient: BillingClient) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(
                    3,
                    this,
                    googleBillingClient
                )
                return
            }
        }
        // productType "0" or "2" is acknowledged, and any other value, null included, is consumed.
        // For example, "1" goes to consume, and null fails both TextUtils.equals checks and also
        // goes to consume.
        if (TextUtils.equals(productType, "0")
            || TextUtils.equals(productType, "2")
        ) {
            acknowledge(googleBillingClient)
        } else {
            consume(googleBillingClient)
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(
                    2,
                    this,
                    billingResult
                )
                return
            }
        }
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d(
            (("onAcknowledgePurchaseResponse type " + productType) + ": ") + responseCode + ' ' + debugMessage
        )
        // 0 is the billing library's OK code. Acknowledge success carries no token, so an empty
        // string is emitted, while failures keep the billing code in the OSException.
        if (responseCode == 0) {
            ackConsumeResponse.onNext("")
        } else {
            ackConsumeResponse.onError(
                OSException(
                    responseCode,
                    "Acknowledging order failed | $debugMessage"
                )
            )
        }
    }

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(
                    1,
                    this,
                    billingResult,
                    purchaseToken
                )
                return
            }
        }
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d((("onConsumeResponse: ") + responseCode + ' ') + debugMessage)
        if (responseCode == 0) {
            // Consume success emits the token the billing client passes back to this callback.
            ackConsumeResponse.onNext(purchaseToken)
        } else {
            ackConsumeResponse.onError(
                OSException(
                    responseCode,
                    "Consuming order failed | $debugMessage"
                )
            )
        }
    }

    private fun consume(googleBillingClient: BillingClient) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(4)) {
                runtimeDirector.invocationDispatch(
                    4,
                    this,
                    googleBillingClient
                )
                return
            }
        }
        // With a null token no params are built, no readiness check runs and nothing is emitted.
        if (purchaseToken != null) {
            val consumeParams = ConsumeParams.newBuilder()
            consumeParams.setPurchaseToken(purchaseToken)
            if (!googleBillingClient.isReady) {

                LogUtils.i(
                    (("consumeAsync type " + productType) + ": ") + "billingClient is not ready"
                )
                // This error carries no billing code, unlike the callback failures, because no
                // request reached the client.
                ackConsumeResponse.onError(
                    OSException(
                        "Consuming order failed | " + OSTools.getString(
                            "google service unavailable"
                        )
                    )
                )
            } else {
                googleBillingClient.consumeAsync(consumeParams.build(), this)
            }
        }
    }

    private fun acknowledge(googleBillingClient: BillingClient) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(
                    5,
                    this,
                    googleBillingClient
                )
                return
            }
        }

        // Same rules as consume: a null token skips the call, and an unready client fails at once
        // without a billing code.
        purchaseToken?.let {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
            if (!googleBillingClient.isReady) {
                LogUtils.i(
                    (("acknowledgePurchase type " + productType) + ": ") + "billingClient is not " +
                        "ready"
                )
                ackConsumeResponse.onError(
                    OSException(
                        "Acknowledging order failed | " + OSTools.getString(
                            "google service unavailable"
                        )
                    )
                )
            } else {
                // The response is delivered to onAcknowledgePurchaseResponse on this same
                // instance.
                googleBillingClient.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    this
                )
            }
        }
    }

    companion object {
        // Hotfix redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
