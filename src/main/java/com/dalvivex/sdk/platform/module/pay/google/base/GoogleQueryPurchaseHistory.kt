/*
 * Wraps one asynchronous purchase-history query for a single product type and publishes the
 * outcome on an Rx subject. A caller subscribes to historyPurchases, then calls
 * queryPurchasesOnline. The billing client then calls back onPurchaseHistoryResponse, which emits
 * either the record list or an error. Because a PublishSubject does not replay, a subscriber added
 * after the callback fires sees nothing.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import rx.subjects.PublishSubject

class GoogleQueryPurchaseHistory constructor(private val skuType: String) :
    PurchaseHistoryResponseListener {

    /**
     * Emits only non-empty lists on success. Any onError terminates the subject, so later queries
     * through this instance reach no subscriber.
     */
    val historyPurchases: PublishSubject<MutableList<PurchaseHistoryRecord>> = PublishSubject.create()

    fun queryPurchasesOnline(billingClient: BillingClient){
        if (!billingClient.isReady()) {
            LogUtils.i("queryPurchaseHistoryAsync $skuType: billingClient is not ready")
            // Fails fast without contacting the service. The error is delivered on the subject
            // rather than thrown, so subscribers must handle it.
            historyPurchases.onError(OSException(OSTools.getString("google service unavailable")))
            return
        }
        billingClient.queryPurchaseHistoryAsync(
            QueryPurchaseHistoryParams.newBuilder().setProductType(skuType).build(),
            this
        )
    }
    override fun onPurchaseHistoryResponse(
        billingResult: BillingResult,
        purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>?
    ) {
        // Built on every callback but emitted only when an OK response carries no records.
        val noProductsError =
            OSException(OSTools.getString("cant query purchase"))
        val billingResponse: Int = billingResult.responseCode
        val billingMessage = billingResult.debugMessage
        LogUtils.d("onPurchaseHistoryResponse $skuType: $billingResponse $billingMessage")
        if (billingResponse != BillingClient.BillingResponseCode.OK) {
            // Non-OK responses pass on the billing code together with the service's debug message.
            historyPurchases.onError(OSException(billingResponse, billingMessage))
        } else {
            // An OK response with a null or empty list is treated as a failure, so subscribers
            // never receive an empty list.
            if (purchaseHistoryRecordList.isNullOrEmpty()) {
                LogUtils.d("onPurchaseHistoryResponse $skuType: null purchaseHistoryRecordList")

                historyPurchases.onError(noProductsError)
            } else {
                historyPurchases.onNext(purchaseHistoryRecordList)
            }
        }
    }

}
