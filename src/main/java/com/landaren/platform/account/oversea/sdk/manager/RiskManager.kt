/*
 * Chains two requests: the first sends the action ticket and type to get a captcha challenge,
 * which is shown on the current activity; the second sends the same fields plus the captcha
 * result. The caller's onSuccess runs only when that second response succeeds, and a failed
 * request, a missing activity, or a failed or cancelled captcha goes to onFailure.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.data.remote.api.getRiskVerifyService
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.geetest.JiyanUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.torvinor.openapi.ComboApplication

/**
 * The risk check that the SDK runs itself: it asks a captcha challenge for the risk ticket, shows
 * it, and sends the result back; onSuccess runs once the server accepted it.
 */
internal object RiskManager {

    fun startGeeTestVerify(
        verifyActionTicket: String,
        actionType: RiskVerifyActionType,
        onSuccess: () -> Unit,
        onFailure: (AccountException) -> Unit,
    ) {
        // Without a service the method ends here and sends no request; onFailure is handed to the
        // lookup.
        val service = getRiskVerifyService(onFailure) ?: return
        // params is reused below, so the verify request carries the same ticket and type as the
        // challenge request.
        val params = hashMapOf<String, Any?>("action_ticket" to verifyActionTicket, "action_type" to actionType.rawType)
        handleResponse(
            service.createGeetest(RequestUtils.createHeaders(), RequestUtils.createSign(params), RequestUtils.createBody(params))
                .dispatchDefault()
        ) {
            // Inside the scope, this is the scope's onFailure given the caller's lambda, so any
            // response that is not a success ends there.
            onFailure(onFailure)
            onSuccess { aigisEntity ->
                val activity = ComboApplication.getCurrentActivity() ?: run {
                    // Uses -20072, the same code GeeTestManager uses when there is no activity.
                    onFailure(AccountNetUnExpectedException(code = -20072, msg = "no activity for the risk check"))
                    return@onSuccess
                }
                JiyanUtils.riskGeeTest(activity, aigisEntity, object : JiyanUtils.AigisCallback {
                    override fun onSuccess(aigis: String) {
                        // Adding a pair builds a new map and leaves params unchanged.
                        val result = params + ("geetest_result" to aigis)
                        handleResponse(
                            service.verifyGeetest(RequestUtils.createHeaders(), RequestUtils.createSign(result), RequestUtils.createBody(result))
                                .dispatchDefault()
                        ) {
                            // The block form is the scope's onSuccess; the bare onSuccess() inside
                            // it is the caller's parameter.
                            onSuccess { onSuccess() }
                            onFailure(onFailure)
                        }
                    }

                    override fun onFailed(code: Int, msg: String) {
                        onFailure(AccountNetUnExpectedException(code = code, msg = msg))
                    }

                    override fun onCancel(code: Int) {
                        onFailure(AccountNetUnExpectedException(code = code, msg = "risk check cancelled"))
                    }
                })
            }
        }
    }
}
