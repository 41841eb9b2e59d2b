/*
 * Looks up Play Billing product details for one product or a list, and delivers them through a
 * shared PublishSubject as a map keyed by product id. queryProductDetails must run first, because
 * it stores the client and the built query params that the response callback reuses for retries. A
 * successful response emits one map. Empty results, disconnects and unlisted codes emit an error.
 * Service-unavailable and network errors are sent again with the same params, up to a configurable
 * limit.
 */
package com.dalvivex.sdk.platform.module.pay.google.compat

import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import rx.subjects.PublishSubject

class QueryProductDetail(
    private val productType: String?,
    private val productId: String?,
    private val productList: List<String>?,
    private val skuWithSkuDetails: PublishSubject<Map<String, ProductDetailCompat>>
) : ProductDetailsResponseListener {
    private lateinit var billingClient: BillingClient
    private lateinit var queryParams: QueryProductDetailsParams
    /**
     * Counts re-queries over this instance's lifetime and is never reset, so a later
     * queryProductDetails call shares the earlier budget.
     */
    private var retryCount = 0
    /**
     * Default limit, replaced by the config value when that value parses as an integer.
     */
    private var maxRetries = 3


    fun queryProductDetails(billingClient: BillingClient) {
        this.billingClient = billingClient
        // A missing or non-numeric value leaves maxRetries at its current value.
        val maxRetriesConfig = ConfigCenter.prodConfig().config["google_product_info_retry_count"]
        if (maxRetriesConfig != null) {
            try {
                maxRetries = maxRetriesConfig.toString().toInt()
            } catch (e: NumberFormatException) {
                // swallow
            }
        }
        LogUtils.d("queryProductDetails type $productType sku $productId skuList $productList")
        // Product type "2" maps to subscriptions, "0" and "1" map to in-app, and anything else
        // yields an empty type string.
        val googleType = when {
            TextUtils.equals(productType, "2") -> BillingClient.ProductType.SUBS
            TextUtils.equals(productType, "0") ||
                TextUtils.equals(productType, "1") -> BillingClient.ProductType.INAPP
            else -> ""
        }
        val products = arrayListOf<QueryProductDetailsParams.Product>()
        // A non-empty productList takes priority and productId is then ignored; otherwise one
        // product is queried by productId.
        if (productList.isNullOrEmpty()) {
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId.toString()).setProductType(
                    googleType
                ).build()
            products.add(product)
        } else {
            for (product in productList) {
                val productObj = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product).setProductType(
                        googleType
                    ).build()
                products.add(productObj)
            }
        }
        // Kept in a field so the retry path can resend the identical request.
        queryParams = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        // If the client is not connected, the subject errors at once and no callback is awaited.
        if (billingClient.isReady){
            billingClient.queryProductDetailsAsync(queryParams, this)
        }else{
            LogUtils.i("queryProductDetailsAsync type $productType sku$productId skuList $productList : billingClient is not ready")
            skuWithSkuDetails.onError(OSException("Querying productDetails failed | ${OSTools.getString("google service unavailable")}"))
        }
    }


    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        queryProductDetailsResult: QueryProductDetailsResult,
    ) {
        val code = billingResult.responseCode
        val message= billingResult.debugMessage
        val productDetailsList = queryProductDetailsResult.productDetailsList
        when (code) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK response with no products is still treated as a failure.
                if (productDetailsList.isEmpty()) {
                    LogUtils.w("onProductDetailsResponse type: $productType " +
                            "skus: $productId $productList : empty productDetails list")
                    skuWithSkuDetails.onError(
                        OSException("Querying productDetails failed | empty productDetails list")
                    )
                } else {
                    val skuDetailsMap = mutableMapOf<String, ProductDetailCompat>()
                    // Keyed by productId, so a repeated id keeps the last wrapper.
                    productDetailsList.forEach { skuDetailsMap[it.productId] = ProductDetailCompat.ProductWrapper(it) }
                    skuWithSkuDetails.onNext(skuDetailsMap)
                }
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                val errMsg = "Querying productDetails failed | service disconnected | $message"
                skuWithSkuDetails.onError(OSException(code, errMsg))
            }

            // 2 = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
            // 12 = BillingClient.BillingResponseCode.NETWORK_ERROR
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.NETWORK_ERROR -> {
                // Resends only while budget remains and the client is connected. With maxRetries
                // 3, failures seen at counts 0, 1 and 2 each resend, and the fourth failure errors
                // with "after 3 retries".
                if (retryCount < maxRetries && billingClient.isReady) {
                    retryCount++
                    LogUtils.w(
                        "onProductDetailsResponse type: $productType skus: " +
                                "$productId $productList retryable error (code=$code), " +
                                "retry $retryCount/$maxRetries"
                    )
                    billingClient.queryProductDetailsAsync(queryParams, this)
                } else {
                    LogUtils.w(
                        "onProductDetailsResponse type: $productType skus: " +
                                "$productId $productList retryable error (code=$code), " +
                                "${if (retryCount >= maxRetries) "retries exhausted " +
                                        "($retryCount/$maxRetries)" else "client not ready"}"
                    )
                    // retryCount can be below maxRetries here when the client lost its connection
                    // before the budget ran out.
                    val errMsg = "Querying productDetails failed after $retryCount retries | $message"
                    skuWithSkuDetails.onError(OSException(code, errMsg))
                }
            }
            else -> {
                // All other response codes fail immediately without any retry.
                val errMsg = "Querying productDetails failed | $message"
                skuWithSkuDetails.onError(OSException(code, errMsg))
            }
        }
    }
}
