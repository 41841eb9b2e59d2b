/*
 * Turns the price-tier response into the product list that is reported under
 * "login_get_product_list". Each paramData entry that has both product_id and price_tier is
 * matched against the response tiers. The first tier with the same id and a non-empty first price
 * yields one map of display fields. Success reports code 0 with the list and traces (0, 2). A null
 * response, a transport failure or an empty result reports -118 and traces (0, 3). The currency
 * Ref is shared with the caller and keeps the last non-empty currency seen.
 */
package com.torvinor.module.platform

import android.text.TextUtils
import com.torvinor.module.platform.trace.MDKTracker
import com.landaren.combo.common.ComboResponseCallback
import kotlin.jvm.internal.Ref
import org.json.JSONArray

class ProductListCallback(
    private val paramData: JSONArray,
    private val currency: Ref.ObjectRef<String?>
) : ComboResponseCallback<PlatformApiServer.PriceTierListEntity>() {

    override fun onSuccess(response: PlatformApiServer.PriceTierListEntity?) {
        //接口返回失败
        if (response == null) {
            CallbackManager.getInstance().callOtherResult(
                "login_get_product_list",
                -118,
                "getProductList failed | api error"
            )
            MDKTracker.tracePay(0, 3)
            return
        }
        val returnProductInfoArray = ArrayList<HashMap<String, Any?>>()
        for (i in 0 until paramData.length()) {
            // Entries that are not JSON objects, or that lack either id, are skipped silently.
            val productInfo = paramData.optJSONObject(i) ?: continue
            val productIdentifier = productInfo.optString("product_id")
            val priceTierId = productInfo.optString("price_tier")
            if (TextUtils.isEmpty(productIdentifier) || TextUtils.isEmpty(priceTierId)) {
                continue
            }
            //根据priceTierId找到对应的可展示的本地货币价格
            for (j in 0 until response.tiers.size) {
                val priceTierInfo = response.tiers[j] ?: continue
                val tierId = priceTierInfo.tierId
                val tPrice = priceTierInfo.tPrice
                if (TextUtils.isEmpty(tierId) || tPrice == null || tPrice.isEmpty()) continue
                // Only the first entry of tPrice is used for a tier.
                val priceInfo = tPrice[0] ?: continue
                val price = priceInfo.price
                val symbol = priceInfo.symbol
                if (TextUtils.isEmpty(price) || !TextUtils.equals(tierId, priceTierId)) continue

                val productExtraInfo = hashMapOf<String, Any?>()
                productExtraInfo["priceTier"] = priceTierId
                productExtraInfo["productIdentifier"] = productIdentifier
                productExtraInfo["price"] = price
                // The price is in hundredths: "1999" gives 19.99, so with symbol "$" showPrice
                // becomes "$19.99".
                val totalPrice = price.toDouble() / 100
                productExtraInfo["showPrice"] = "$symbol" + String.format("%.2f", totalPrice)
                productExtraInfo["currencySymbol"] = symbol
                productExtraInfo["countryCode"] = priceInfo.country

                val responseCurrency = priceInfo.currency
                // An empty currency keeps the previous value, so a tier without one inherits the
                // code from an earlier tier or from the caller's initial value.
                if (!TextUtils.isEmpty(responseCurrency)) {
                    currency.element = responseCurrency
                }
                productExtraInfo["currencyCode"] = currency.element
                returnProductInfoArray.add(productExtraInfo)
                // The loop stops at the first matching tier, so each product yields at most one
                // entry. Duplicate products in paramData still yield duplicate entries.
                break
            }
        }
        //可用的商品列表为空，则返回失败
        if (returnProductInfoArray.isEmpty()) {
            CallbackManager.getInstance().callOtherResult(
                "login_get_product_list",
                -118,
                "getProductList failed | not find available price_tier"
            )
            MDKTracker.tracePay(0, 3)
        } else {
            CallbackManager.getInstance().callOtherResult(
                "login_get_product_list",
                0,
                "getProductList succeed",
                returnProductInfoArray
            )
            MDKTracker.tracePay(0, 2)
        }
    }

    override fun onFailure(errCode: Int, t: Throwable) {
        CallbackManager.getInstance().callOtherResult(
            "login_get_product_list",
            -118,
            "getProductList failed | api error"
        )
        MDKTracker.tracePay(0, 3)
    }
}
