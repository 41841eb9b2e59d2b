/*
 * Asks Google Play Billing for product details and publishes them on an Rx PublishSubject as a map
 * keyed by product ID. The caller builds the object with either one product ID or a list of IDs,
 * subscribes to skuWithSkuDetails, and then calls querySkuDetails with a BillingClient. The object
 * passes itself as the response listener, so onProductDetailsResponse ends each query with either
 * onNext or onError. A PublishSubject does not replay, so subscription must come before the query.
 * This matters most because the not-ready error is emitted synchronously inside querySkuDetails.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import rx.subjects.PublishSubject

class GoogleQuerySkuDetail(private val productType: String?) : ProductDetailsResponseListener {
    constructor(skuList: List<String>?, productType: String?) : this(productType) {
        productList = skuList
    }

    constructor(sku: String?, productType: String?) : this(productType) {
        productId = sku
    }

    /**
     * Each query emits one onNext or one onError, and onCompleted is never called. After onError
     * the subject is terminated, so a later query on the same instance cannot deliver anything.
     */
    val skuWithSkuDetails: PublishSubject<Map<String, ProductDetails>> =
        PublishSubject.create<Map<String, ProductDetails>>()

    var productId: String? = null
    private var productList: List<String>? = null

    fun querySkuDetails(billingClient: BillingClient) {
        LogUtils.d("querySkuDetails type " + productType + " sku " + productId + " skuList " + productList)
        val skuType: String
        // Type "2" maps to subscriptions, and "0" or "1" map to one-time in-app products. Any
        // other value, including null, passes an empty type string to the product builder.
        skuType = if (TextUtils.equals(productType, "2")) {
            BillingClient.ProductType.SUBS
        } else if (TextUtils.equals(productType, "0") || TextUtils.equals(productType, "1")) {
            BillingClient.ProductType.INAPP
        } else {
            ""
        }
        val googleProductList: MutableList<QueryProductDetailsParams.Product> =
            ArrayList<QueryProductDetailsParams.Product>()
        // A non-empty productList takes priority and productId is ignored. For example, ["a","b"]
        // builds two Product entries of the same type. A null or empty list falls back to the
        // single productId.
        if (productList == null || productList!!.isEmpty()) {
            val product: QueryProductDetailsParams.Product =
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId.toString())
                    .setProductType(skuType)
                    .build()
            googleProductList.add(product)
        } else {
            for (element in productList!!) {
                val product: QueryProductDetailsParams.Product =
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(element)
                        .setProductType(skuType)
                        .build()
                googleProductList.add(product)
            }
        }
        val queryProductDetailsParams: QueryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(googleProductList)
                .build()
        // The ready check is made after the params are built but before the async call. When the
        // client is not ready, the error goes out at once and no listener callback follows.
        val billingReady: Boolean = billingClient.isReady()
        if (!billingReady) {
            LogUtils.i("queryProductDetailsAsync type " + productType + " sku" + productId + " skuList " + productList + " : billingClient is not ready")
            skuWithSkuDetails.onError(
                OSException(
                    "Querying skuDetails failed | " + OSTools.getString(
                        "google service unavailable"
                    )
                )
            )
            return
        }
        billingClient.queryProductDetailsAsync(
            queryProductDetailsParams,
            this@GoogleQuerySkuDetail
        )
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        queryProductDetailsResult: QueryProductDetailsResult
    ) {
        val productDetailsList = queryProductDetailsResult.productDetailsList
        val messageKey: String = "cant_query_product_Info"
        val exception: OSException =
            OSException("Querying skuDetails failed | " + OSTools.getString(messageKey))
        val responseCode: Int = billingResult.getResponseCode()
        val debugMessage: String = billingResult.getDebugMessage()
        LogUtils.d("onSkuDetailsResponse type " + productType + " sku" + productId + " " + productList + " : " + responseCode + " " + debugMessage)
        // Response code 0 is the billing OK code. Any other code is carried into the OSException
        // together with the debug message, and no map is emitted.
        if (responseCode != 0) {
            skuWithSkuDetails.onError(
                OSException(responseCode, "Querying skuDetails failed | " + debugMessage)
            )
            return
        }
        // An OK response with no products is still treated as a failure, so subscribers never
        // receive an empty map.
        if (productDetailsList.isEmpty()) {
            LogUtils.w("onSkuDetailsResponse type " + productType + " sku" + productId + " " + productList + " : null SkuDetails list")
            skuWithSkuDetails.onError(OSException("Querying skuDetails failed | empty SkuDetails list"))
            return
        }
        // LinkedHashMap keeps the order in which products arrive in the response. If a product ID
        // appears twice, the later entry overwrites the earlier one.
        val skuDetailsList: MutableMap<String, ProductDetails> =
            LinkedHashMap<String, ProductDetails>()
        for (skuDetails: ProductDetails? in productDetailsList) {
            val id: String = skuDetails!!.getProductId()
            skuDetailsList[id] = skuDetails
        }
        skuWithSkuDetails.onNext(skuDetailsList)
    }
}
