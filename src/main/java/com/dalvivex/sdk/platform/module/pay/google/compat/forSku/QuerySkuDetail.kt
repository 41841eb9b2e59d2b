/*
 * Queries Google Play Billing for the details of one or more SKUs and publishes the outcome on a
 * PublishSubject the caller passes in. querySkuDetails turns the product type code into a billing
 * SKU type, builds the request and starts the asynchronous query with this object as the listener.
 * The result then arrives in onSkuDetailsResponse. Each path either emits one map keyed by SKU
 * through onNext or sends an OSException through onError, and onCompleted is never sent.
 */
package com.dalvivex.sdk.platform.module.pay.google.compat.forSku

import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.subjects.PublishSubject

/**
 * Holds one request's parameters and the subject that receives its result; when productList is
 * non-null it takes precedence over productId.
 */
internal class QuerySkuDetail(
    private val productType: String?,
    private val productId: String?,
    private val productList: List<String>?,
    private val skuWithSkuDetails: PublishSubject<Map<String, ProductDetailCompat>>
) : SkuDetailsResponseListener {

    fun querySkuDetails(billingClient: BillingClient) {
        // If a RuntimeDirector is set and reports a redirect for index 0, invocationDispatch
        // handles the call and the body below does not run.
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, billingClient)
                return
            }
        }

        LogUtils.d("querySkuDetails type $productType sku $productId skuList $productList")

        // "2" is a subscription, "0" and "1" are one-time products
        val skuType = when {
            TextUtils.equals(productType, "2") -> BillingClient.SkuType.SUBS
            TextUtils.equals(
                productType,
                "0"
            ) || TextUtils.equals(productType, "1") -> BillingClient.SkuType.INAPP
            else -> ""
        }

        // Any other type code, including null, leaves skuType as an empty string, and the request
        // is still built with it. A null productList falls back to a list holding only productId.
        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setType(skuType)
            .setSkusList(productList ?: listOf(productId))
            .build()

        // An unready client fails at once through onError, so no query is started and the listener
        // is never called.
        if (!billingClient.isReady) {
            LogUtils.i(
                "queryProductDetailsAsync type $productType sku" +
                        productId + " skuList " + productList + " : billingClient is not ready"
            )
            skuWithSkuDetails.onError(OSException("Querying skuDetails failed | " + OSTools.getString("google service unavailable")))
            return
        }

        // The response comes back to onSkuDetailsResponse on this same instance.
        billingClient.querySkuDetailsAsync(skuDetailsParams, this)
    }

    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?
    ) {
        // This is the same redirect check as in querySkuDetails, using index 1.
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(
                    1,
                    this,
                    billingResult,
                    skuDetailsList
                )
                return
            }
        }

        var errorMessage = OSTools.getString("cant_query_product_Info")
        val exception = OSException(("Querying skuDetails failed | $errorMessage"))
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage



        LogUtils.d("onSkuDetailsResponse type $productType sku$productId $productList : $responseCode $debugMessage")

        // Only an OK code with a non-empty list produces a value. OK with a null or empty list
        // goes to onError with a fixed message, and any other code goes to onError carrying the
        // response code and the billing debug message.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (!skuDetailsList.isNullOrEmpty()) {
                val resultMap = mutableMapOf<String, ProductDetailCompat>()
                for (skuDetails in skuDetailsList) {
                    // Keys come from each SkuDetails' own sku, so a duplicate sku keeps the last
                    // wrapper, and requested SKUs the store did not return are simply absent.
                    resultMap[skuDetails.sku] = ProductDetailCompat.SkuWrapper(skuDetails)
                }
                skuWithSkuDetails.onNext(resultMap)
            } else {
                errorMessage = "empty SkuDetails list"
                LogUtils.w("onSkuDetailsResponse type $productType sku$productId $productList : null SkuDetails list")
                val e = OSException("Querying skuDetails failed | $errorMessage")
                skuWithSkuDetails.onError(e)
            }
        } else {
            skuWithSkuDetails.onError(OSException(responseCode, "Querying skuDetails failed | $debugMessage"))
        }
    }

    companion object {
        /**
         * This is the static slot for the RuntimeDirector checked at the top of each method; while
         * it is null, every method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
