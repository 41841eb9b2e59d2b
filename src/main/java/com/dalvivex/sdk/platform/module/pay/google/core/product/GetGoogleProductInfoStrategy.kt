/*
 * Queries Google product details for a list of ids and reports them to a callback, retrying on
 * failure. invoke records tracking and builds a report map, then validates the ids and
 * productType. Next, getProductInfo reads the attempt count from config and starts at index 0.
 * Each attempt subscribes a fresh subscriber to a new query. An error, or a result with no usable
 * product, goes to checkIfFailure, which either queries again with index + 1 or reports failure
 * after the last attempt. One dataMap collects the messages from every attempt.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.product

import com.landaren.combo.config.ConfigCenter
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.ProductInfoEntity
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class GetGoogleProductInfoStrategy(
        private val productList: List<String>,
        val callback: GetProductInfosCallback
) : IGetProductInfoStrategy {
    /**
     * Defaults to "1". It may be changed before invoke, is checked by paramsCheck, and is passed
     * to every query.
     */
    var productType = "1"

    override fun invoke() {
        MDKOSTracker.trackPay(2, 1)
        // Wrapping the result in a new HashMap means entries added for this request go into a map
        // owned here.
        val dataMap: MutableMap<String, Any?> = HashMap(KibanaDataReportUtils.create())
        KibanaDataReportUtils.addData(dataMap, "productId" to productList, "productType" to productType)
        if (paramsCheck()) {
            getProductInfo(dataMap)
        } else {
            onFailure(dataMap, OSTools.getString("invalid_product_parmas"))
        }
    }

    /**
     * An empty list or an invalid type fails at once, without any query.
     */
    private fun paramsCheck(): Boolean = productList.isNotEmpty() && GoogleOrderUtils.checkProductTypeValid(productType)

    private fun getProductInfo(dataMap: MutableMap<String, Any?>) {
        // The value is parsed through toString, so a number or a numeric string both work. A
        // missing or non-numeric value keeps 3; for example, "5" allows five attempts.
        val configValue = ConfigCenter.prodConfig().config["google_product_info_retry_count"]
        var retryCount = 3
        if (configValue != null) {
            try {
                retryCount = configValue.toString().toInt()
            } catch (e: NumberFormatException) {
                // 配置不是数字时沿用默认重试次数
            }
        }
        getProductInfoWithIndex(dataMap, retryCount)
    }

    /**
     * index counts attempts from 0. Each attempt builds a new query and binds the subscriber to
     * this index.
     */
    private fun getProductInfoWithIndex(dataMap: MutableMap<String, Any?>, retryCount: Int, index: Int = 0) {
        GoogleIABAgent.INSTANCE.queryProductDetails(
                with(GoogleQueryProductDetail(productList, productType)) {
            skuWithSkuDetails.subscribe(getSkuDetailsSubscriber(index, retryCount, dataMap))
            this
        })
    }

    private fun getSkuDetailsSubscriber(index: Int, retryCount: Int, dataMap: MutableMap<String, Any?>):
            NoContextSubscriber<Map<String, ProductDetailCompat>> {
        return object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
            /**
             * Only requested ids present in the map whose price is valid are kept, in productList
             * order. Keys that were not requested are ignored.
             */
            override fun call(map: Map<String, ProductDetailCompat>) {
                val productInfoEntityList = arrayListOf<ProductInfoEntity>()
                productList.forEach { sku ->
                    when {
                        map.containsKey(sku) -> {
                            val skuDetails = map[sku]
                            val realAmount = parseSkuDetails(skuDetails)
                            if (skuDetails?.isValidPrice() == true) {
                                productInfoEntityList.add(realAmount)
                            }
                        }
                    }
                }
                // An empty list is treated as a failed attempt, the same as an error, so it can
                // trigger a retry.
                if (productInfoEntityList.isEmpty()) {
                    checkIfFailure(index, retryCount, dataMap, "empty product info")
                } else {
                    onSuccess(productInfoEntityList, dataMap, "Getting product info succeed(retry $index)")
                }
            }

            /**
             * The throwable is logged first. Errors then share the retry path, and a localized
             * message is used when the throwable has none.
             */
            override fun handleOnError(throwable: Throwable) {
                KibanaDataReportUtils.handleThrowable(dataMap, throwable, "Getting product list failed(retry $index) | ")
                checkIfFailure(index, retryCount, dataMap, throwable.message ?: OSTools.getString("cant_query_product_Info"))
            }
        }
    }

    private fun parseSkuDetails(skuDe: ProductDetailCompat?): ProductInfoEntity {
        return ProductInfoEntity().apply {
            this.price = GoogleOrderUtils.getRealAmount(skuDe!!)
            this.currencyCode = skuDe.priceCurrencyCode
            // Uses "CHN" when no country is available.
            this.countryCode = CountryUtils.getCountry() ?: "CHN"
            this.localizedDescription = skuDe.description
            this.localizedTitle = skuDe.title
            this.productIdentifier = skuDe.productId
            this.currencySymbol = GoogleOrderUtils.getCurrencySymbol(skuDe)
            this.rawPrice = skuDe.price
        }
    }

    private fun onSuccess(result: ArrayList<ProductInfoEntity>, dataMap: MutableMap<String, Any?>, message: String) {
        MDKOSTracker.trackPay(2, 2)
        KibanaDataReportUtils.handleMessage(dataMap, message)
        callback.onSuccess(result)
    }

    private fun checkIfFailure(index: Int, retryCount: Int, dataMap: MutableMap<String, Any?>, message: String) {
        // With retryCount 3, indexes 0 and 1 retry and index 2 reports failure, for three queries
        // in total. A retryCount of 0 or 1 fails after the first query.
        if (index >= retryCount - 1) {
            onFailure(dataMap, message)
        } else {
            // Intermediate failures are only logged. The callback is not called until success or
            // the final attempt.
            KibanaDataReportUtils.handleMessage(dataMap, "Getting product info failed(retry $index) | $message")
            getProductInfoWithIndex(dataMap, retryCount, index + 1)
        }
    }

    private fun onFailure(dataMap: MutableMap<String, Any?>, message: String) {
        // The final failure path, also used directly when paramsCheck rejects the input.
        MDKOSTracker.trackPay(2, 3)
        KibanaDataReportUtils.handleMessage(dataMap, "Getting product info failed | $message")
        callback.onFailed(message)
    }
}
