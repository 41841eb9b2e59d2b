/*
 * Fetches product information for a list of product IDs from Google Play, retrying up to a
 * configured number of attempts, and reports the outcome to a GetProductInfosCallback. invoke
 * validates the IDs and productType. getProductInfo then reads the retry count, and
 * getProductInfoWithIndex starts attempt 0 by subscribing to a fresh GoogleQueryProductDetail and
 * handing it to GoogleIABAgent. Each attempt's subscriber turns results into ProductInfoEntity
 * items. On an empty result or an error it calls checkIfFailure, which either starts the next
 * attempt or gives up. One dataMap travels through all attempts and collects report messages, and
 * the run ends in callback.onSuccess or callback.onFailed.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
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

internal class GetGoogleProductInfoStrategy(
    private val productList: List<String>,
    val callback: GetProductInfosCallback
) : IGetProductInfoStrategy {

    /**
     * The default is "1". It is read when invoke runs and is passed to every query, so any other
     * value must be set before invoke.
     */
    var productType: String = "1"

    override fun invoke() {
        m__m?.let {
            if (it.isRedirect(2)) {
                // As in every method here, a set RuntimeDirector that reports a redirect for this
                // method's index takes over the call. Methods with a result return
                // invocationDispatch's value cast to their return type.
                it.invocationDispatch(2, this, *ArrayHelper.EMPTY)
                return
            }
        }
        // onSuccess and onFailure send the same first argument with their own second value.
        MDKOSTracker.trackPay(
            2,
            1
        )
        val dataMap = KibanaDataReportUtils.create()
        KibanaDataReportUtils.addData(
            dataMap, "productId" to productList,
            "productType" to productType
        )
        // An empty list or a type that checkProductTypeValid rejects fails at once, with no query
        // and no retry.
        if (paramsCheck()) {
            getProductInfo(dataMap)
        } else {
            onFailure(dataMap, OSTools.getString("invalid_product_parmas"))
        }
    }

    private fun paramsCheck(): Boolean {
        m__m?.let {
            if (it.isRedirect(3)) {
                return it.invocationDispatch(3, this, *ArrayHelper.EMPTY) as Boolean
            }
        }
        return !productList.isNullOrEmpty() && GoogleOrderUtils.checkProductTypeValid(productType)
    }

    private fun getProductInfo(dataMap: MutableMap<String, Any>) {
        m__m?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, dataMap)
                return
            }
        }
        val errCount = 3
        // The config value is parsed through toString().toInt(), and a missing key or a
        // non-integer value gives 3. For example, "5" gives attempts with indexes 0 to 4.
        val retryCount =
            ConfigCenter.prodConfig().config["google_product_info_retry_count"]?.let { count ->
                try {
                    count.toString().toInt()
                } catch (e: NumberFormatException) {
                    errCount
                }
            } ?: errCount
        getProductInfoWithIndex(dataMap, retryCount)
    }

    private fun getProductInfoWithIndex(
        dataMap: MutableMap<String, Any>,
        retryCount: Int,
        index: Int = 0
    ) {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, dataMap, retryCount, index)
                return
            }
        }
        // Each attempt builds a new GoogleQueryProductDetail, so every retry has its own subject
        // and its own subscriber.
        GoogleIABAgent.INSTANCE.queryProductDetails(
            GoogleQueryProductDetail(
                productList,
                productType
            ).apply {
                // The subscription is made inside apply, before the query is handed over. A
                // PublishSubject does not replay, so an emission made before subscribing would be
                // lost.
                skuWithSkuDetails.subscribe(getSkuDetailsSubscriber(index, retryCount, dataMap))
            }
        )
    }

    private fun getSkuDetailsSubscriber(
        index: Int,
        retryCount: Int,
        dataMap: MutableMap<String, Any>
    ): NoContextSubscriber<Map<String, ProductDetailCompat>> {
        m__m?.let {
            if (it.isRedirect(6)) {
                return it.invocationDispatch(
                    6,
                    this,
                    index, retryCount, dataMap
                ) as NoContextSubscriber<Map<String, ProductDetailCompat>>
            }
        }
        return object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {

            override fun call(result: Map<String, ProductDetailCompat>) {
                val productInfos = ArrayList<ProductInfoEntity>()
                // The loop walks productList rather than result, so the output follows the
                // requested order. IDs missing from result are skipped, and a parsed entity is
                // kept only when isValidPrice holds.
                productList.forEach {
                    if (result.containsKey(it)) {
                        result[it]?.let { skuDe ->
                            val productInfoEntity = parseSkuDetails(skuDe)
                            if (skuDe.isValidPrice()) {
                                productInfos.add(productInfoEntity)
                            }
                        }
                    }
                }
                // An attempt counts as failed when no requested product had a valid price, even if
                // result itself was non-empty.
                if (productInfos.isEmpty()) {
                    checkIfFailure(index, retryCount, dataMap, "empty product info")
                } else {
                    onSuccess(
                        productInfos,
                        dataMap,
                        "Getting product info succeed(retry $index)"
                    )
                }
            }

            override fun handleOnError(throwable: Throwable) {
                KibanaDataReportUtils.handleThrowable(
                    dataMap, throwable,
                    "Getting product list failed(retry $index) | "
                )
                // The error is recorded in dataMap with the attempt index first. A throwable
                // without a message falls back to the localized default text.
                val message = throwable.message ?: OSTools.getString("cant_query_product_Info")
                checkIfFailure(index, retryCount, dataMap, message)
            }
        }
    }

    private fun parseSkuDetails(skuDe: ProductDetailCompat): ProductInfoEntity {
        m__m?.let {
            if (it.isRedirect(7)) {
                return it.invocationDispatch(7, this, skuDe) as ProductInfoEntity
            }
        }
        return ProductInfoEntity().apply {
            price = GoogleOrderUtils.getRealAmount(skuDe)
            currencyCode = skuDe.priceCurrencyCode
            // countryCode is "CHN" whenever CountryUtils returns null.
            countryCode = CountryUtils.getCountry() ?: "CHN"
            localizedDescription = skuDe.description
            localizedTitle = skuDe.title
            productIdentifier = skuDe.productId
            currencySymbol = GoogleOrderUtils.getCurrencySymbol(skuDe)
            // rawPrice keeps the store's own price string, while price comes from getRealAmount.
            rawPrice = skuDe.price
        }
    }

    private fun onSuccess(
        result: ArrayList<ProductInfoEntity>,
        dataMap: MutableMap<String, Any>,
        message: String
    ) {
        m__m?.let {
            if (it.isRedirect(8)) {
                it.invocationDispatch(8, this, result, dataMap, message)
                return
            }
        }
        MDKOSTracker.trackPay(
            2,
            2
        )
        KibanaDataReportUtils.handleMessage(dataMap, message)
        callback.onSuccess(result)
    }

    private fun checkIfFailure(
        index: Int,
        retryCount: Int,
        dataMap: MutableMap<String, Any>,
        message: String
    ) {
        m__m?.let {
            if (it.isRedirect(9)) {
                it.invocationDispatch(9, this, index, retryCount, dataMap, message)
                return
            }
        }
        // index counts from 0. With retryCount 3, attempts 0, 1 and 2 run and failure is reported
        // when index reaches 2. A retryCount of 1 or less, including 0 or negative values, stops
        // after the first attempt.
        if (index >= retryCount - 1) {
            onFailure(dataMap, message)
        } else {
            KibanaDataReportUtils.handleMessage(
                dataMap,
                "Getting product info failed(retry $index) | $message"
            )
            // The next attempt reuses the same dataMap, so the messages of every failed attempt
            // accumulate in it.
            getProductInfoWithIndex(dataMap, retryCount, index + 1)
        }
    }

    /**
     * This is reached both from the parameter check in invoke and from the final attempt in
     * checkIfFailure.
     */
    private fun onFailure(dataMap: MutableMap<String, Any>, message: String) {
        m__m?.let {
            if (it.isRedirect(10)) {
                it.invocationDispatch(10, this, dataMap, message)
                return
            }
        }
        MDKOSTracker.trackPay(
            2,
            3
        )
        KibanaDataReportUtils.handleMessage(dataMap, "Getting product info failed | $message")
        callback.onFailed(message)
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
