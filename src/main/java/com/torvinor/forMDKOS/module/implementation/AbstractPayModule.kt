/*
 * Forms the shared pay layer: it checks input and passes work to MiHoYoSDKProxy, while subclasses
 * build the channel-specific client and strategy objects. pay gets a client from getPayClient and
 * cancels through the callback if AccountMismatchChecker flags the current activity. setProducts
 * and getProductList first turn the data string into product ids, and report failure on an empty
 * result or any exception. Every method first checks the companion RuntimeDirector; if it
 * redirects that method's index, the call is dispatched there and the body is skipped.
 */
package com.torvinor.forMDKOS.module.implementation

import android.app.Activity
import com.torvinor.forMDKOS.data.PayData
import com.torvinor.forMDKOS.module.abstraction.IPayModule
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.AccountMismatchChecker
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class AbstractPayModule : IPayModule {
    companion object {
        @JvmField
        var m__m : RuntimeDirector? = null
    }
    override fun pay(data: PayData, callback: PayCallback) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, data, callback)
            return
        }

        // The client is built before the mismatch check, so getPayClient runs even when the
        // payment is then refused.
        val payParams = getPayClient(data, callback)
        val currentActivity: Activity = ComboApplication.getCurrentActivity()
        if (AccountMismatchChecker.isMismatch(currentActivity)) {
            callback.onFailed("account id mismatch") // 回调被主动打断
            return
        }
        MiHoYoSDKProxy.getInstance().pay(payParams)
    }

    override fun setProducts(data: String?, callback: GetProductInfosCallback) {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, data, callback)
            return
        }

        try {
            var productList : List<String>? = null
            // Expects a JSON array of id strings; a null or empty string yields null and goes to
            // the failure branch below.
            productList = getProductListFromFSP(data)
            if (productList == null || productList.isEmpty()) {
                callback.onFailed("set products failed | not find valid product list")
                return
            }
            val getProductInfoStrategy = getProductInfoStrategy(productList, callback)
            MiHoYoSDKProxy.getInstance().setProducts(getProductInfoStrategy)
        } catch (e : Exception) {
            callback.onFailed("set products failed | an error occurred")
        }


    }

    override fun getProductList(currency: String?, data: String?, callback: ProductPriceCallback) {
        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, currency, data, callback)
            return
        }
        try {

            // Unlike setProducts, this input is an array of objects, and entries lacking a
            // product_id or price_tier are dropped.
            val productList = getProductListFromFGPL(data)
            if (productList.isNullOrEmpty()) {
                callback.onFailed("getProductList failed | not find valid product list")
                return
            }
            getProductListInner(productList, callback)
        } catch (e : Exception) {
            // Any exception lands here, including the JSONException raised when data is not a JSON
            // array.
            callback.onFailed("getProductList failed | param data is not the array")
        }
    }

    override fun showPromotionalMessage(callback: PromotionalMessageCallback) {
        if (m__m != null && m__m!!.isRedirect(5)) {
            m__m!!.invocationDispatch(5, this, callback)
            return
        }
        // Without a redirect this base always reports an error; a subclass may override it.
        callback.onError("no such method <login_show_promotional_message>")
    }

    private fun getProductListFromFSP(data: String?): List<String>? {
        if (m__m != null && m__m!!.isRedirect(3)) {
            return m__m!!.invocationDispatch(3, this, data) as List<String>?
        }

        // Null or empty input returns null rather than an empty list; the caller treats both as
        // failure.
        if (data.isNullOrEmpty()) {
            ComboLog.e("param data is null")
            return null
        } else {
            return GsonUtils.toList(data, String::class.java)
        }
    }

    /**
     * Throws when data is non-empty but not a JSON array; getProductList catches that.
     */
    @Throws(JSONException::class)
    private fun getProductListFromFGPL(data : String?): List<String>? {
        if (m__m != null && m__m!!.isRedirect(4)) {
            return m__m!!.invocationDispatch(4, this, data) as List<String>?
        }

        if (data.isNullOrEmpty()) {
            ComboLog.e("getProductList param data is null")
            return null
        } else {
            // Example: [{"product_id":"a","price_tier":"t1"},{"product_id":"b"},5] gives ["a"],
            // because optString returns an empty string for the missing tier and optJSONObject
            // returns null for 5.
            val array = JSONArray(data)
            val productList = ArrayList<String>()
            var jsonObject : JSONObject? = null
            var productId: String? = null
            var priceTier: String? = null
            val len = array.length()
            for (index in 0 until len) {
                jsonObject = array.optJSONObject(index)
                if (jsonObject != null) {
                    productId = jsonObject.optString("product_id")
                    priceTier = jsonObject.optString("price_tier")
                    // Only products that carry both an id and a price tier are kept
                    if (!productId.isNullOrEmpty() && !priceTier.isNullOrEmpty()) {
                        productList.add(productId)
                    }
                }
            }
            return productList
        }
    }

    /**
     * Built on every pay call, before the account check, and handed straight to
     * MiHoYoSDKProxy.pay.
     */
    /**
     * The goods platform's list comes in the same form as getProductList's data: product ids with
     * their price tiers; its prices are fetched the same way.
     */
    override fun getProductListFromGoodsPlat(data: String?, callback: ProductPriceCallback) {
        try {
            val productList = getProductListFromFGPL(data)
            if (productList.isNullOrEmpty()) {
                callback.onFailed("getProductListFromGoodsPlat failed | not find valid product list")
                return
            }
            getProductListInner(productList, callback)
        } catch (e: Exception) {
            callback.onFailed("getProductListFromGoodsPlat failed | param data is not the array")
        }
    }

    /** Fetches the prices of the products through the channel's product list strategy. */
    open fun getProductListInner(productList: List<String>, callback: ProductPriceCallback) {
        MiHoYoSDKProxy.getInstance().getProductList(getProductListStrategy(productList, callback))
    }

    abstract fun getPayClient(payData: PayData, payCallback: PayCallback): AbstractPayClient

    /**
     * Receives only ids already filtered to non-empty entries with a price tier.
     */
    abstract fun getProductListStrategy(list: List<String>, callback: ProductPriceCallback): IGetProductListStrategy

    /**
     * Receives the non-empty id list parsed from the setProducts data.
     */
    abstract fun getProductInfoStrategy(productList: List<String>, callback: GetProductInfosCallback): IGetProductInfoStrategy
}
