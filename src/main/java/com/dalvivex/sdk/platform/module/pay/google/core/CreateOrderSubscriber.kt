/*
 * Turns the reply to an order-creation request into tracking, reporting and a result for the
 * downstream subscriber. A successful response goes through PaymentAgeValidator.ageCheck with a
 * CreateOrderAgeGateProcessor that holds this subscriber as its owner. Because of that, the
 * processor's age-gate and error branches come back into onError here. onError sends a pay track
 * event with code 8 and a failure report. It then either only dismisses the dialog or runs the
 * base error handling, and finally passes the error on.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.common.http.AgeGatePaymentProgressSubscribe
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.PayToastUtils
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.google.core.util.CreateOrderResult
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import okhttp3.Headers
import rx.Subscriber

/**
 * Subscriber for order creation.
 *
 * Runs the age check on the response headers and hands the result to
 * [CreateOrderAgeGateProcessor]. On error it tracks and reports the failure
 * and forwards the error to the downstream subscriber.
 */
internal class CreateOrderSubscriber(
    private val client: GooglePayClient,
    private val payModel: PayModel,
    private val params: Map<String, Any?>,
    private val trackType: Int,
    private val subscriber: Subscriber<in CreateOrderResult>,
) : AgeGatePaymentProgressSubscribe<CreateOrderEntity>() {

    override fun call0(t: BaseResponse<CreateOrderEntity>, headers: Headers) {
        PaymentAgeValidator.ageCheck(
            headers,
            t,
            CreateOrderAgeGateProcessor(t, client, payModel, params, trackType, subscriber, this),
        )
    }

    override fun onError(t: Throwable) {
        // 8: order creation failed
        MDKOSTracker.trackPay(
            trackType,
            8,
            hashMapOf(
                "extOrderNum" to (client.orderId ?: ""),
                "if_out_buy" to (if (client.isCloudExtShop) "true" else "false"),
                "pay_lifecycle_id" to LifecycleIdHelper.getPaymentLifecycleId(),
                "goods_id" to (client.productId ?: ""),
                "currency" to (client.currency ?: ""),
                "amount" to client.amount,
                "message" to (t.message ?: ""),
            ).apply {
                // retcode is added only for APIException; other throwables send just their
                // message, which becomes an empty string when null.
                if (t is APIException) this["retcode"] = t.code
            },
        )
        client.dataReportClient
            .reportFailure(
                "CreateOrder",
                t,
                "Creating order failed | ",
                payModel.filterAmount(params.toMutableMap()).toString(),
            )
        // When the client marks this API failure as a unique case, only the dialog is closed and
        // the base class error handling is skipped.
        if (t is APIException && client.createOrderFailedUniquely(t)) {
            dismissDialog()
        } else {
            super.onError(t)
        }
        // The downstream subscriber gets the error on both branches, after tracking and reporting
        // have run.
        subscriber.onError(t)
    }

    override fun showToast(msg: String?) {
        // Whether the toast appears depends on the cloud external shop flag and the product id.
        if (PayToastUtils.shouldShowPayFailedToast(
                client.isCloudExtShop,
                client.productId,
            )
        ) {
            ToastUtils.show(msg)
        }
    }
}
