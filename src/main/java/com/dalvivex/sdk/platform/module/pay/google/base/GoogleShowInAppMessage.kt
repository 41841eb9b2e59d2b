/*
 * Asks Google Play to show in-app messages of one category over an activity and reports the
 * outcome on messageResponse. showInAppMessages builds the params and makes a synchronous call
 * whose BillingResult is checked at once. The later answer arrives through onInAppMessageResponse
 * on this instance. Each method consults m__m first and defers to invocationDispatch when its
 * index is redirected.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.InAppMessageResult
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import rx.subjects.PublishSubject

internal class GoogleShowInAppMessage(private val inAppMessageCategoryId: Int) :
    InAppMessageResponseListener {

    /**
     * Subscribers should attach before calling showInAppMessages, since a failed launch is emitted
     * on this non-replaying subject during that call.
     */
    val messageResponse = PublishSubject.create<Int>()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null
                && runtimeDirector.isRedirect(0)
            ) {
                runtimeDirector
                    .invocationDispatch(0, this,
                        *ArrayHelper.EMPTY
                    ) as PublishSubject<Int>
            } else field
        }

    override fun onInAppMessageResponse(result: InAppMessageResult) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(
                    2,
                    this,
                    result
                )
                return
            }
        }
        val responseCode = result.responseCode
        LogUtils.d(
        "onInAppMessageResponse responseCode: $responseCode, purchaseToken: ${result.purchaseToken}")
        // The listener's response code is passed on as a value, never as an error, so subscribers
        // decide what each code means.
        messageResponse.onNext(responseCode)
    }

    fun showInAppMessages(activity: Activity, googleBillingClient: BillingClient) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(
                    1,
                    this,
                    activity,
                    googleBillingClient
                )
                return
            }
        }
        // Only the single category given to the constructor is requested.
        val params = InAppMessageParams.newBuilder()
            .addInAppMessageCategoryToShow(
                inAppMessageCategoryId
            ).build()
        val result = googleBillingClient.showInAppMessages(activity, params, this)
        val responseCode = result.responseCode
        val debugMessage = result.debugMessage
        LogUtils.d(("onInAppMessageResponse responseCode: ") + responseCode + ", debugMessage: " + debugMessage)
        // Only a failed launch becomes an error. On 0, the OK code, nothing is emitted here and
        // the value comes from the listener instead.
        if (responseCode != 0) {
            val exception = OSException(responseCode, "showInAppMessages failed | $debugMessage")
            messageResponse.onError(exception)
        }
    }

    companion object {
        // Hotfix redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
