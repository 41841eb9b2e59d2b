/*
 * Fetches Google Play price details for a list of product ids and reports them through a
 * ProductPriceCallback, retrying the query up to a configured number of times. invoke checks the
 * inputs, then getProductListWithIndex sends a query whose subscriber either turns matching
 * details into ProductPriceEntity objects or passes control to checkIfFailure. checkIfFailure
 * either starts the next attempt or gives up through onFailure. One dataMap is shared by every
 * attempt and collects the report messages, while MDKOSTracker events mark the start, success and
 * failure.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.product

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

class GetGoogleProductListStrategy(
    val productList: List<String>,
    val callback: ProductPriceCallback,
) : IGetProductListStrategy {

    /**
     * Checked by GoogleOrderUtils.checkProductTypeValid and sent with every query, so it must be
     * set before invoke is called.
     */
    var productType: String = "1"

    override fun invoke() {
        MDKOSTracker.trackPay(
            2,
            1,
        )
        val dataMap = KibanaDataReportUtils.create()
        KibanaDataReportUtils.addData(
            dataMap, "productId" to productList,
            "productType" to productType
        )
        // Bad input fails at once, without any query or retry.
        if (paramsCheck()) {
            return getProductList(dataMap)
        }
        val errorMsg = OSTools.getString("invalid_product_parmas")
        onFailure(dataMap, errorMsg)
    }

    private fun getProductList(dataMap: Map<String, Any?>) {
        // A missing or non-integer config value falls back to 3, and a value such as "5" allows
        // five attempts, index 0 to 4. A value of 0 or less still makes one query, because
        // checkIfFailure then gives up at index 0.
        val retryCount = ConfigCenter.prodConfig().config["google_product_info_retry_count"]
            ?.run { toString().toIntOrNull() } ?: 3
        getProductListWithIndex(dataMap, retryCount)
    }

    private fun paramsCheck(): Boolean =
        productList.isNullOrEmpty().not() && GoogleOrderUtils.checkProductTypeValid(productType)

    /**
     * index counts attempts from 0, and each attempt builds a new query and a new subscriber. The
     * subscriber is attached inside also, before the query object is handed to
     * queryProductDetails.
     */
    private fun getProductListWithIndex(dataMap: Map<String, Any?>, retryCount: Int, index: Int = 0) {
        GoogleIABAgent.INSTANCE.queryProductDetails(
            GoogleQueryProductDetail(productList, productType)
                .also {
                    getGetProductListSubscriber(index, retryCount, dataMap).let { subscriber ->
                        it.skuWithSkuDetails.subscribe(subscriber)
                    }
                }
        )
    }

    private fun getGetProductListSubscriber(
        index: Int,
        retryCount: Int,
        dataMap: Map<String, Any?>,
    ): NoContextSubscriber<Map<String, ProductDetailCompat>> {
        return object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
            override fun call(map: Map<String, ProductDetailCompat>) {
                // This local list shadows the property, which is reached through the
                // this@GetGoogleProductListStrategy label.
                val productList = ArrayList<ProductPriceEntity>()

                this@GetGoogleProductListStrategy.productList.forEach {
                    // Ids missing from the result are skipped. An entity is built for each id that
                    // is present, but it is kept only if isValidPrice holds.
                    if (map.containsKey(it)) {
                        val skuDe = map[it]
                        val productPriceEntity = productPriceEntity(skuDe)
                        if (skuDe?.isValidPrice() == true) {
                            productList.add(productPriceEntity)
                        }
                    }
                }
                // Tests the filtered list, so a result with every id dropped goes to the retry
                // and failure path.
                if (productList.isEmpty()) {
                    checkIfFailure(index, retryCount, dataMap, "empty product list")
                } else {
                    onSuccess(
                        productList, dataMap,
                        "Getting product list succeed(retry $index)",
                    )
                }
            }

            /**
             * Errors go down the same retry path as empty results. The localized text is used when
             * the throwable has no message.
             */
            override fun handleOnError(throwable: Throwable) {
                KibanaDataReportUtils.handleThrowable(
                    dataMap, throwable, "Getting product list failed(retry $index) | "
                )
                val errorMsg = throwable.message ?: OSTools.getString("cant_query_product_Info")
                checkIfFailure(index, retryCount, dataMap, errorMsg)
            }
        }
    }

    private fun checkIfFailure(
        index: Int,
        retryCount: Int,
        dataMap: Map<String, Any?>,
        errorMsg: String,
    ) {
        // With retryCount 3, indexes 0 and 1 retry and index 2 gives up, so at most three queries
        // are made.
        if (index >= retryCount - 1) {
            onFailure(dataMap, errorMsg)
        } else {
            KibanaDataReportUtils.handleMessage(
                dataMap, "Getting product info failed(retry $index) | $errorMsg"
            )
            getProductListWithIndex(dataMap, retryCount, index + 1)
        }
    }


    private fun productPriceEntity(skuDe: ProductDetailCompat?): ProductPriceEntity {
        return ProductPriceEntity().apply {
            // price holds the amount from getRealAmount, and rawPrice keeps the store's own price
            // string.
            price = GoogleOrderUtils.getRealAmount(skuDe!!).toString()
            productId = skuDe.productId
            rawPrice = skuDe.price
            currencyCode = skuDe.priceCurrencyCode
            // Falls back to "CHN" when CountryUtils returns null.
            countryCode = CountryUtils.getCountry() ?: "CHN"
            localizedDescription = skuDe.description
            localizedTitle = skuDe.title
        }
    }

    private fun onSuccess(
        result: ArrayList<ProductPriceEntity>, dataMap: Map<String, Any?>,
        msg: String,
    ) {
        MDKOSTracker.trackPay(
            2,
            2,
        )
        KibanaDataReportUtils.handleMessage(dataMap, msg)
        callback.onSuccess(result, false)
    }

    private fun onFailure(dataMap: Map<String, Any?>, msg: String) {
        MDKOSTracker.trackPay(
            2,
            3,
        )
        KibanaDataReportUtils.handleMessage(dataMap, "Getting product list failed | $msg")
        callback.onFailed(msg)
    }
}
