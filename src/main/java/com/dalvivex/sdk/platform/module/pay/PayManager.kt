/*
 * Routes payment requests to strategy objects: pay runs an AbstractPayClient's own pay(), and
 * getProductInfo and getProductList run their strategy's invoke(). Every public method, and the
 * instance getter, first checks the companion's m__m; when it is set and reports that method's
 * slot as redirected, the arguments go to invocationDispatch and the local body is skipped.
 * payForBuyGameItem turns a JSON string into a CloudGamePayBean, rejects it when parsing fails or
 * roleId or region is missing, copies its fields onto a new CloudGamePayClient and sends that
 * through pay. One PayManager is built inside PayHolder and read through the companion's instance.
 */
package com.dalvivex.sdk.platform.module.pay

import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import com.dalvivex.sdk.platform.module.pay.cloudgame.CloudGamePayBean
import com.dalvivex.sdk.platform.module.pay.cloudgame.CloudGamePayClient
import com.dalvivex.sdk.platform.module.pay.cloudgame.CloudGameProxyPayCallback

class PayManager private constructor() {
    /**
     * Slot 0 of the companion's m__m; without a redirect PayManager adds nothing beyond calling
     * the client's own pay().
     */
    fun pay(invoker: AbstractPayClient) {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                manager.invocationDispatch(0, this, invoker)
                return
            }
        }
        invoker.pay()
    }

    /**
     * Slot 1; same check-then-delegate shape as pay, ending in the strategy's invoke().
     */
    fun getProductInfo(invoker: IGetProductInfoStrategy) {
        m__m?.let { manager ->
            if (manager.isRedirect(1)) {
                manager.invocationDispatch(1, this, invoker)
                return
            }
        }
        invoker.invoke()
    }

    /**
     * Slot 2; identical to getProductInfo but for the list strategy.
     */
    fun getProductList(invoker: IGetProductListStrategy) {
        m__m?.let { manager ->
            if (manager.isRedirect(2)) {
                manager.invocationDispatch(2, this, invoker)
                return
            }
        }
        invoker.invoke()
    }

    /**
     * Kotlin initialises this object on first access, so holderInstance is built only when the
     * companion first reads holder. Its m__m is a separate field from the companion's, so its slot
     * 0 is independent of pay's slot 0.
     */
    private object PayHolder {
        @JvmField
        var m__m: RuntimeDirector? = null

        private val holderInstance = PayManager()

        val holder: PayManager
            get() {
                // A redirected slot 0 here replaces the stored instance with whatever
                // invocationDispatch returns, cast to PayManager.
                m__m?.let { manager ->
                    if (manager.isRedirect(0)) return manager.invocationDispatch(
                        0,
                        this,
                        *ArrayHelper.EMPTY
                    ) as PayManager
                }
                return holderInstance
            }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * The field is filled once, when the companion initialises, from PayHolder.holder; later
         * reads return that stored value unless slot 4 is redirected.
         */
        val instance: PayManager = PayHolder.holder
            get() {
                m__m?.let { manager ->
                    if (manager.isRedirect(4)) return manager.invocationDispatch(
                        4,
                        this,
                        *ArrayHelper.EMPTY
                    ) as PayManager
                }
                return field
            }
    }

    /**
     * Slot 3; data is a JSON string describing one item purchase, and callback receives the
     * failure on either validation path below.
     */
    fun payForBuyGameItem(data: String, callback: PayCallback) {
        m__m?.let { manager ->
            if (manager.isRedirect(3)) {
                manager.invocationDispatch(3, this, data, callback)
                return
            }
        }
        val bizClient = BusinessDataReportClient()
        val bean = JSONHelper.fromJSON(data, CloudGamePayBean::class.java)
        // A null parse result is reported as a "PayStart" failure with the raw data, then the
        // caller gets onFailed with -999 and pay is never reached.
        if (bean == null) {
            bizClient.reportFailure(
                "PayStart",
                null,
                "cloud game payForBuyGameItem | Failed to parse CloudGamePayBean",
                data
            )
            callback.onFailed(-999, "Invalid payment data", "Failed to parse CloudGamePayBean")
            return
        }
        // isNullOrEmpty also rejects empty strings, so region = "" fails exactly like a missing
        // region.
        if (bean.roleId.isNullOrEmpty() || bean.region.isNullOrEmpty()) {
            bizClient.reportFailure(
                "PayStart",
                null,
                "cloud game payForBuyGameItem | Missing roleId or region",
                data
            )
            callback.onFailed(-999, "Missing roleId or region", "Cloud game params required")
            return
        }
        // The caller's callback goes on CloudGamePayClient itself rather than on the instance, so
        // a second call before the first finishes replaces it.
        CloudGamePayClient.callback = callback
        val cgPay = CloudGamePayClient()
        // A missing amount in the JSON becomes 0 instead of failing validation.
        cgPay.amount = bean.amount ?: 0
        cgPay.productId = bean.productId
        cgPay.productName = bean.productName
        cgPay.productDesc = bean.productDesc
        cgPay.currency = bean.currency
        cgPay.notifyUrl = bean.notifyUrl
        cgPay.goodsPlat = bean.goodsPlat
        cgPay.bizMeta = bean.bizMeta
        cgPay.expend = bean.expend
        // roleId and region, checked non-empty above, go into the cloud-specific fields.
        cgPay.cloudRoleId = bean.roleId
        cgPay.cloudRegion = bean.region
        // The instance callback is a fresh CloudGameProxyPayCallback, not the caller's callback,
        // which is reachable only through the field set above.
        cgPay.callback = CloudGameProxyPayCallback()
        // Going through pay means slot 0 of the companion's m__m can still redirect this payment.
        pay(cgPay)
    }
}
