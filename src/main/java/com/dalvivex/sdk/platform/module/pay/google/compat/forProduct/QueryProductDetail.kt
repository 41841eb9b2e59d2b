/*
 * Queries the billing service for product details and pushes them, keyed by product id, into a
 * subject supplied by the caller. The caller's numeric type code selects the billing product type,
 * and either the single productId or every entry of productList becomes the request.
 * queryProductDetails builds the request and, if the client is ready, registers this object as the
 * callback. onProductDetailsResponse then emits either a map of ProductDetailCompat wrappers or an
 * error. The subject belongs to the caller, so it may be shared with other work and is terminated
 * by any error sent here.
 */
package com.dalvivex.sdk.platform.module.pay.google.compat.forProduct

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
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.subjects.PublishSubject

class QueryProductDetail constructor(
    private val productType: String?,
    private val productId: String?,
    private val productList: List<String>?,
    private val skuWithSkuDetails: PublishSubject<MutableMap<String, ProductDetailCompat>>
) : ProductDetailsResponseListener {

    fun queryProductDetails(billingClient: BillingClient) {
        LogUtils.d("querySkuDetails type $productType sku $productId skuList $productList")
        // Maps the type code: "2" selects subscriptions, and "0" or "1" selects in-app products.
        // Any other value, including null, falls to the else branch.
        val type=when {
            TextUtils.equals(productType, "2") -> {
                BillingClient.ProductType.SUBS
            }
            TextUtils.equals(productType, "0")||TextUtils.equals(productType, "1") -> {
                BillingClient.ProductType.INAPP
            }
            else -> {
                ""
            }
        }
        // 无商品列表时只查询单个 productId
        val googleProductList = ArrayList<QueryProductDetailsParams.Product?>()
        // When productList has entries, productId is not used, and every entry is requested with
        // the same type.
        if (productList.isNullOrEmpty()) {
            // Calling toString on a null productId produces the text "null" rather than throwing.
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId.toString())
                .setProductType(type)
                .build()
            googleProductList.add(product)
        } else {
            for (skuId in productList) {
                val product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuId)
                    .setProductType(type)
                    .build()
                googleProductList.add(product)
            }
        }
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(googleProductList)
            .build()
        // The request is built before the readiness check. If the client is not ready, the error
        // goes to the subject and no query is sent.
        if (!billingClient.isReady()) {
            LogUtils.i("querySkuDetailsAsync type $productType sku$productId skuList ${this.productList} : billingClient is not ready")
            skuWithSkuDetails.onError(
                OSException(
                    "Querying skuDetails failed | ${
                        OSTools.getString(
                            "google service unavailable"
                        )
                    }"
                )
            )
            return
        }
        billingClient.queryProductDetailsAsync(params, this)
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        queryProductDetailsResult: QueryProductDetailsResult
    ) {
        val skuDetailsList = queryProductDetailsResult.productDetailsList
        val cantQueryProductError = OSException(
            "Querying skuDetails failed | ${
                OSTools.getString(
                    "cant_query_product_Info"
                )
            }"
        )
        val billingResponse: Int = billingResult.responseCode
        val billingMessage: String = billingResult.debugMessage
        LogUtils.d("onSkuDetailsResponse type $productType sku${productId} ${this.productList} : $billingResponse $billingMessage")
        // Non-OK responses keep the billing code. The message is prefixed so that every failure
        // from this class reads "Querying skuDetails failed | …".
        if (billingResponse != BillingClient.BillingResponseCode.OK) {
            skuWithSkuDetails.onError(
                OSException(
                    billingResponse,
                    "Querying skuDetails failed | $billingMessage"
                )
            )
        } else {
            // An OK response with no details becomes an error, so onNext only ever receives a
            // non-empty map.
            if (skuDetailsList.isEmpty()) {
                LogUtils.w("onSkuDetailsResponse type $productType sku${productId} ${this.productList} : null SkuDetails list")

                skuWithSkuDetails.onError(
                    OSException(
                        "Querying skuDetails failed | empty SkuDetails list"
                    )
                )
            } else {
                // LinkedHashMap keeps the order the service returned. A repeated id keeps its
                // first position but holds the later wrapper; for example, ids a, b, a give keys
                // a, b, with a mapped to the third details.
                val map: MutableMap<String, ProductDetailCompat> = LinkedHashMap()
                for (details in skuDetailsList) {
                    map[details.productId] = ProductDetailCompat.ProductWrapper(details)
                }
                skuWithSkuDetails.onNext(map)
            }
        }
    }
}
