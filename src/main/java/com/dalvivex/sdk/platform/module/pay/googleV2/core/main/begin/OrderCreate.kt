/*
 * Turns an external create-order call into an Rx Observable for the Google Play payment flow.
 * execute builds order parameters and a PayData from the pay client, shows loading and passes
 * itself as the callback to externalCreateOrder. The component then calls onSuccess or onError,
 * which dismiss loading, track and report the outcome, and forward the order or error to the
 * subscriber saved during execute. The subscriber and orderParams fields are set inside the
 * Observable's create block, so callbacks must arrive only after a subscription has run it, and
 * each new subscription overwrites both.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.begin

import android.app.Activity
import com.torvinor.forMDKOS.data.PayData
import com.landaRen.support.http.APIException
import com.landaRen.support.http.CloudGameException
import com.landaren.combo.framework.ComboInternal
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.PayToastUtils
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.googleV2.core.ICreateOrderComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.ExtendGooglePayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractLoadingAndErrorTips
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import okhttp3.Headers.Companion.toHeaders
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

/**
 *    create order for pay
 */
class OrderCreate(
    private val externalCreateOrder: ICreateOrderComponent,
    private val payClient: AbstractPayClient,
    private val payModel: PayModel,
    private val dataReportClient: BusinessDataReportClient
) : AbstractLoadingAndErrorTips(), ICreateOrderComponent.ICallback {
    /**
     * Assigned on each subscription in execute; a callback arriving before any subscription would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var subscriber: Subscriber<in GoogleOrder>
    /**
     * Built in execute and read only through payModel.filterAmount for the success and failure
     * reports.
     */
    lateinit var orderParams: Map<String, Any>
    /**
     * An order counts as created only when entity.orderNo is non-empty; otherwise an OSException
     * goes to the subscriber. The attribution report uses payClient.productId when orderNo is
     * present and entity.productId when it is not.
     */
    override fun onSuccess(headers: Map<String, String>, entity: CreateOrderEntity) {

        dismissLoading()
        MDKOSTracker.trackPay(
            2, 7,
            hashMapOf(
                "extOrderNum" to (payClient.orderId ?: ""),
                "orderNum" to (entity.orderNo ?: ""),
                "retcode" to 0,
                "if_out_buy" to if (payClient.isCloudExtShop) "true" else "false"
            )
        )
        // 归因上报
        ComboInternal.attributionInternal()?.reportOrder(
            mapOf(
                "currencyAmount" to "0",
                "currencyType" to entity.currency,
                "productID" to if (!entity.orderNo.isNullOrEmpty()) payClient.productId
                    ?: "" else entity.productId
                    ?: "",
                "transactionId" to (entity.orderNo ?: "")
            )
        )
        if (!entity.orderNo.isNullOrEmpty()) {
            // The client's product id and type replace the server's values before
            // GoogleOrderUtils.input converts the entity, so the emitted GoogleOrder carries the
            // client's product.
            entity.productId = payClient.productId
            entity.productType = payClient.productType
            dataReportClient.reportSuccess(
                "CreateOrder",
                "Creating order succeed", entity.toString(), payModel.filterAmount(orderParams).toString()
            )
            dataReportClient.setData(arrayOf("luckyCatId" to (entity.orderNo ?: "")))
            val order = GoogleOrderUtils.input(entity)
            subscriber.onNext(order)
        } else {
            val e = OSException("empty orderId!")
            dataReportClient.reportFailure(
                "CreateOrder", e,
                "Creating order failed | ", payModel.filterAmount(orderParams).toString()
            )
            subscriber.onError(e)
        }
    }

    override fun onError(headers: Map<String, String>, t: Throwable) {
        dismissLoading()
        var extParams: HashMap<String, Any>? = null
        // No toast is shown for the special APIException cases in createOrderFailedUniquely or for
        // a CloudGameException with an invalid token. Every other error shows one only if
        // PayToastUtils.shouldShowPayFailedToast allows it.
        if (!(t is APIException && createOrderFailedUniquely(t))
            && !(t is CloudGameException && isCloudGamePenetrate(t))
            && PayToastUtils.shouldShowPayFailedToast(payClient.isCloudExtShop, payClient.productId)
        ) {
            showErrorTips(t)
        }
        // Only an APIException carries a code, so retcode is added to the tracking params only in
        // this branch.
        if (t is APIException) {
            extParams = hashMapOf(
                "extOrderNum" to (payClient.orderId ?: ""),
                "retcode" to t.code,
                "if_out_buy" to if (payClient.isCloudExtShop) "true" else "false"
            )

        } else {
            extParams = hashMapOf(
                "extOrderNum" to (payClient.orderId ?: ""),
                "if_out_buy" to if (payClient.isCloudExtShop) "true" else "false"
            )
        }

        MDKOSTracker.trackPay(
            2,
            8,
            extParams
        )

        dataReportClient.reportFailure(
            "CreateOrder", t,
            "Creating order failed | ", payModel.filterAmount(orderParams).toString()
        )
        // The error reaches the subscriber before any age-gate ticket is loaded.
        subscriber.onError(t)
        // For age-gate errors the payload comes from a response header. toHeaders gives a
        // case-insensitive lookup, so the mixed-case name still matches. A missing or empty
        // payload skips loadTicket.
        if (t is APIException && (t.isAgeGateNeedVPC || t.isAgeGateRestrict)) {
            headers.toHeaders().get("X-Rpc-Age_gate_payload")?.takeIf { it.isNotEmpty() }?.run {
                PaymentAgeValidator.loadTicket(payModel, t.code, this)
            }
        }
    }

    /**
     * The payModel parameter shadows the constructor field. It is used here for
     * getCreateOrderParams, while onError uses the field for filterAmount and loadTicket.
     */
    fun execute(activity: Activity, payModel: PayModel): Observable<GoogleOrder> {
        // The country is read once per execute call, not per subscription. If it is null, "CHN" is
        // used.
        val country = CountryUtils.getCountry()
        // Nothing runs until subscription. subscribeOn the main thread makes showLoading and the
        // external call start on that thread.
        return Observable.create<GoogleOrder> { subscriber ->
            this.subscriber = subscriber
            dataReportClient.reportStarting("CreateOrder")
            MDKOSTracker.trackPay(
                2, 6,
                hashMapOf(
                    "extOrderNum" to (payClient.orderId ?: ""),
                    "if_out_buy" to if (payClient.isCloudExtShop) "true" else "false"
                )
            )
            orderParams = payModel.getCreateOrderParams(
                country ?: "CHN",
                payClient.orderId,
                PayPlat.GooglePlay.displayName,
                "",
                payClient.currency,
                payClient.amount,
                payClient.productId,
                payClient.productName,
                payClient.notifyUrl,
                payClient.goodsPlat,
                payClient.bizMeta,
                payClient.expend
            )

            // The cast throws ClassCastException if payClient is not an ExtendGooglePayClient.
            // priceTier comes from getPriceTier(), while productPriceTier comes from the priceTier
            // property.
            val payData = PayData(
                amount = payClient.amount,
                productId = payClient.productId,
                productName = payClient.productName,
                productDesc = payClient.productDesc,
                expend = payClient.expend,
                orderId = payClient.orderId,
                currency = payClient.currency,
                priceTier = (payClient as ExtendGooglePayClient).getPriceTier(),
                notifyUrl = payClient.notifyUrl,
                goodsPlat = payClient.goodsPlat,
                bizMeta = payClient.bizMeta,
                productPriceTier = payClient.priceTier,
            )

            showLoading()
            // The request header asks for age-gate handling, which lets onError receive the
            // age-gate payload header.
            externalCreateOrder.onCreateOrder(
                mapOf("x-rpc-age_gate" to "true"),
                payData,
                this
            )
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     *  特殊错误 底部toast提示
     */
    private fun createOrderFailedUniquely(t: APIException): Boolean {
        // True for the special errors that get a bottom toast instead of the general error tip.
        // The Japan pay limit counts only when the current account type is not 3.
        return (t.isPayLimit4Janpan && SdkConfig.getInstance()
            .getCurrentAccountEntity().type != 3 // 日本实名未通过禁止支付
                || t.isAi // 未成年
                || t.isPayRisk // 疑似欺诈
                || t.isTokenInvalidWhenPay // 账号会话失效，退出重登
                || t.isAgeGateNeedVPC
                || t.isAgeGateRestrict
                )
    }

    /**
     *  特殊错误 Web透传页面提示
     */
    private fun isCloudGamePenetrate(t: CloudGameException) = (t.isTokenInvalidWhenPay)// 账号会话失效，退出重登
}
