package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentProcessor
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.google.core.util.CreateOrderResult
import rx.Subscriber

/**
 * Age-gate response processor used by [CreateOrderSubscriber].
 *
 * Handles the branches produced by the age check when creating an order:
 *   - [continuePaymentProcess]: proceed with the created order
 *   - [continueAgeGateRestrict]: report the error and load the age-gate ticket
 *   - [continueAgeGateNeedVPC]: report the error and load the age-gate ticket
 *   - [continueErrorProcess]: report the error
 */
internal class CreateOrderAgeGateProcessor(
    private val response: BaseResponse<CreateOrderEntity>,
    private val client: GooglePayClient,
    private val payModel: PayModel,
    private val params: Map<String, Any?>,
    private val trackType: Int,
    private val subscriber: Subscriber<in CreateOrderResult>,
    private val owner: CreateOrderSubscriber,
) : IAgePaymentProcessor {

    /**
     * The response data is asserted non-null here, so a null body throws before the try block and
     * does not reach the downstream subscriber's onError.
     */
    override fun continuePaymentProcess() {
        val entity = response.data!!
        try {
            // Any failure while building the order, including in amount filtering, is passed
            // downstream as an error instead of propagating.
            val order = client.onCreateOrderSuccess(payModel.filterAmount(params.toMutableMap()).toString(), entity, trackType)
            subscriber.onNext(CreateOrderResult(order, entity))
        } catch (e: Throwable) {
            subscriber.onError(e)
        }
    }

    /**
     * The error is reported through the owning subscriber first, so tracking and reporting happen
     * before the age-gate ticket loads.
     */
    override fun continueAgeGateRestrict(e: APIException, payload: String) {
        owner.onError(e)
        PaymentAgeValidator.loadTicket(payModel, e.code, payload)
    }

    /**
     * This branch is handled exactly like the restrict case: the error is reported, then the
     * ticket is loaded with the error code and payload.
     */
    override fun continueAgeGateNeedVPC(e: APIException, payload: String) {
        owner.onError(e)
        PaymentAgeValidator.loadTicket(payModel, e.code, payload)
    }

    /**
     * No ticket is loaded here; only the owner's error handling runs.
     */
    override fun continueErrorProcess(e: APIException) {
        owner.onError(e)
    }
}
