package com.dalvivex.sdk.platform.module.pay.agegate

import com.landaRen.support.http.APIException

/**
 * How a payment goes on after PaymentAgeValidator read the order reply.
 */
interface IAgePaymentProcessor {
    /** No age check stands in the way. */
    fun continuePaymentProcess()

    /** The age gate refuses the payment; payload names the check. */
    fun continueAgeGateRestrict(e: APIException, payload: String)

    /** The age gate asks for a parent's consent first; payload names the check. */
    fun continueAgeGateNeedVPC(e: APIException, payload: String)

    fun continueErrorProcess(e: APIException)
}
