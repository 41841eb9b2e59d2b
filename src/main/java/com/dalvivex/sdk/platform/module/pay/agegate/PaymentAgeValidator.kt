package com.dalvivex.sdk.platform.module.pay.agegate

import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import okhttp3.Headers

/**
 * The age gate of a payment: reads the order reply (its code and the age-gate payload header) and
 * tells the processor how to go on; loads the age-gate ticket of a refused payment and then ends
 * the payment flow through ageGateFlowCallback.
 */
object PaymentAgeValidator {

    /** Set by the pay client before the ticket is loaded: ends its payment flow. */
    var ageGateFlowCallback: (() -> Unit)? = null

    fun ageCheck(headers: Headers?, response: BaseResponse<*>, processor: IAgePaymentProcessor) {
        if (response.isSuccess()) {
            processor.continuePaymentProcess()
            return
        }
        val e = APIException(response.retCode, response.message())
        val payload = headers?.get(AgeValidator.X_RPC_AGE_GATE_PAYLOAD).orEmpty()
        when {
            payload.isNotEmpty() && e.isAgeGateRestrict -> processor.continueAgeGateRestrict(e, payload)
            payload.isNotEmpty() && e.isAgeGateNeedVPC -> processor.continueAgeGateNeedVPC(e, payload)
            else -> processor.continueErrorProcess(e)
        }
    }

    fun loadTicket(payModel: PayModel, code: Int, payload: String) {
        payModel.ageLoadTicket(payload).subscribe(object : NoContextSubscriber<Result<BaseResponse<AgeTicketEntity>>>() {
            override fun call(response: Result<BaseResponse<AgeTicketEntity>>?) {
                LogUtils.d("pay age gate $code ticket: ${response?.response()?.body?.data?.ticketId}")
                finishFlow()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                finishFlow()
            }
        })
    }

    private fun finishFlow() {
        val callback = ageGateFlowCallback
        ageGateFlowCallback = null
        callback?.invoke()
    }
}
