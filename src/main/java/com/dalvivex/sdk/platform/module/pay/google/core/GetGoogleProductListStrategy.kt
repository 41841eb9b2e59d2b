/*
 * Fetches price details for a list of Google Play product ids and hands them to a
 * ProductPriceCallback. invoke validates the input, then starts a GoogleQueryProductDetail query
 * through GoogleIABAgent. An empty result or an error starts a new query with the next attempt
 * index, until the retry count is used up and failure is reported. One dataMap is shared by every
 * attempt, so it collects the report messages for the whole run.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.combo.config.ConfigCenter
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class GetGoogleProductListStrategy(val productList: List<String>, val callback: ProductPriceCallback) : IGetProductListStrategy {

    /**
     * Mutable and defaulting to "1", so it can be set before invoke; paramsCheck validates it with
     * GoogleOrderUtils.
     */
    var productType = "1"

    override fun invoke() {
        MDKOSTracker.trackPay(2, 1)
        val dataMap = KibanaDataReportUtils.create()
        KibanaDataReportUtils.addData(dataMap, "productId" to productList, "productType" to productType)
        // An empty id list or a product type rejected by checkProductTypeValid ends in onFailure
        // without any query.
        if (paramsCheck()) {
            getProductList(dataMap)
        } else {
            onFailure(dataMap, OSTools.getString("invalid_product_parmas"))
        }
    }

    private fun getProductList(dataMap: MutableMap<String, Any>) {
        // Retry count comes from remote config, falling back to 3 when absent or not a number
        val retryCount = ConfigCenter.prodConfig().config["google_product_info_retry_count"]?.toString()
            ?.toIntOrNull() ?: 3
        getProductListWithIndex(dataMap, retryCount)
    }

    private fun paramsCheck(): Boolean {
        return productList.isNotEmpty() && GoogleOrderUtils.checkProductTypeValid(productType)
    }

    private fun getProductListWithIndex(dataMap: MutableMap<String, Any>, retryCount: Int, index: Int = 0) {
        // Each attempt builds a fresh query object, so a retry gets its own subscriber bound to
        // the new index.
        val query = GoogleQueryProductDetail(productList, productType)
        // The subscriber is attached before the query is started.
        query.skuWithSkuDetails.subscribe(getGetProductListSubscriber(index, retryCount, dataMap))
        GoogleIABAgent.INSTANCE.queryProductDetails(query)
    }

    private fun getGetProductListSubscriber(index: Int, retryCount: Int, dataMap: MutableMap<String, Any>): NoContextSubscriber<Map<String, ProductDetailCompat>> {
        return object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
            override fun call(map: Map<String, ProductDetailCompat>) {
                val productPriceList = arrayListOf<ProductPriceEntity>()
                // Walking productList rather than the map keeps results in the requested order;
                // ids absent from the map or whose detail fails isValidPrice are dropped.
                productList.forEach {
                    if (map.containsKey(it)) {
                        val skuDe = map[it]
                        val data = productPriceEntity(skuDe)
                        if (skuDe?.isValidPrice() == true) {
                            productPriceList.add(data)
                        }
                    }
                }
                // Having no priced products counts as a failed attempt, just like an error.
                if (productPriceList.isEmpty()) {
                    checkIfFailure(index, retryCount, dataMap, "empty product list")
                } else {
                    onSuccess(productPriceList, dataMap, "Getting product list succeed(retry $index)")
                }
            }

            override fun handleOnError(throwable: Throwable) {
                KibanaDataReportUtils.handleThrowable(dataMap, throwable, "Getting product list failed(retry $index) | ")
                // Falls back to a localized message when the throwable has none.
                checkIfFailure(index, retryCount, dataMap, throwable.message
                    ?: OSTools.getString("cant_query_product_Info"))
            }
        }
    }

    private fun checkIfFailure(index: Int, retryCount: Int, dataMap: MutableMap<String, Any>, message: String) {
        // With retryCount 3, attempts run with index 0, 1 and 2; at index 2 the test 2 >= 2 holds
        // and onFailure is called. A retryCount of 0 or 1 fails after the first attempt.
        if (index >= retryCount - 1) {
            onFailure(dataMap, message)
        } else {
            KibanaDataReportUtils.handleMessage(dataMap,
                "Getting product info failed(retry $index) | $message")
            getProductListWithIndex(dataMap, retryCount, index = index + 1)
        }
    }

    private fun productPriceEntity(skuDe: ProductDetailCompat?): ProductPriceEntity {
        val data = ProductPriceEntity()
        // price holds the amount from GoogleOrderUtils.getRealAmount, while rawPrice keeps the
        // detail's own price field.
        data.price = GoogleOrderUtils.getRealAmount(skuDe!!).toString()
        data.productId = skuDe.productId
        data.rawPrice = skuDe.price
        data.currencyCode = skuDe.priceCurrencyCode
        // Uses "CHN" when CountryUtils returns no country.
        data.countryCode = CountryUtils.getCountry() ?: "CHN"
        data.localizedDescription = skuDe.description
        data.localizedTitle = skuDe.title
        return data
    }

    private fun onSuccess(result: ArrayList<ProductPriceEntity>, dataMap: MutableMap<String, Any>, message: String) {
        MDKOSTracker.trackPay(2, 2)
        KibanaDataReportUtils.handleMessage(dataMap, message)
        callback.onSuccess(result, false)
    }

    /**
     * Reached both from failed validation and from exhausted retries, so the callback gets exactly
     * one outcome per run.
     */
    private fun onFailure(dataMap: MutableMap<String, Any>, message: String) {
        MDKOSTracker.trackPay(2, 3)
        KibanaDataReportUtils.handleMessage(dataMap, "Getting product list failed | $message")
        callback.onFailed(message)
    }
}
