/*
 * Queries the purchases Google Play holds for one product type and publishes the result on the
 * purchases subject. queryPurchases checks that the BillingClient is ready and starts an
 * asynchronous query with this object as the listener. onQueryPurchasesResponse then emits either
 * the list or an OSException. In each method m__m is checked first, and a redirected index is sent
 * to invocationDispatch instead.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import rx.subjects.PublishSubject

internal class GoogleQueryPurchase(private val skuType: String) : PurchasesResponseListener {

    /**
     * Subscribe before calling queryPurchases, because a PublishSubject does not replay and the
     * unready-client error is sent during that call. Any onError terminates the subject.
     */
    val purchases: PublishSubject<List<Purchase>> = PublishSubject.create()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null
                && runtimeDirector.isRedirect(0)
            ) {
                runtimeDirector
                    .invocationDispatch(0, this,
                        *ArrayHelper.EMPTY
                    ) as PublishSubject<List<Purchase>>
            } else field
        }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: MutableList<Purchase>) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(
                    2,
                    this,
                    billingResult,
                    purchasesList
                )
                return
            }
        }
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d((("onPurchasesUpdated: ") + responseCode + ' ') + debugMessage)

        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK response with no purchases is treated as a failure, not an empty result.
                // Two purchases give onNext with that list of two, while zero purchases give
                // onError with a message but no billing code.
                if (purchasesList.isNullOrEmpty()) {
                    LogUtils.i((("queryPurchases " + skuType) + ": ") + "null purchase list")
                    purchases.onError(OSException("Querying purchases failed | null purchasesList"))
                } else {
                    LogUtils.d(
                        (("processPurchases " + skuType) +
                                ": ") + purchasesList.size + " purchase(s)"
                    )
                    purchases.onNext(purchasesList)
                }
            }
            else -> {
                // Every non-OK code fails with that code kept in the OSException, so callers can
                // tell billing errors from the empty-list case.
                purchases.onError(
                    OSException(
                        responseCode,
                        "Querying purchases failed | $debugMessage"
                    )
                )
            }
        }
    }

    fun queryPurchases(googleBillingClient: BillingClient) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(
                    1,
                    this,
                    googleBillingClient
                )
                return
            }
        }
        if (!googleBillingClient.isReady) {
            LogUtils.i((("queryPurchases " + skuType) + ": ") + "billingClient is not ready")
            purchases.onError(
                OSException(
                    "Querying purchases failed | " +
                            OSTools.getString("google service unavailable")
                )
            )
        } else {
            // skuType goes to the client unchanged as the product type to query.
            googleBillingClient.queryPurchasesAsync(skuType, this)
        }
    }

    companion object {
        // Hotfix redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
