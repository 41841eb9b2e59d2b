/*
 * Turns an RxJava stream of Retrofit responses wrapping CommonResponse into one ResponseAction per
 * emitted response, handed to the caller's callback. If the body is missing, or if a success body
 * has null data, the result is a Failure. A success body with data becomes GetEntitySuccess. Any
 * other body goes through its status checks in a fixed order, and the first match picks the
 * action, carrying header values such as captcha, verify, real-name or age-gate data where needed.
 * Stream errors are logged and mapped to an account network exception, and any age-gate type
 * header updates AgeGateManager before the body is classified.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.domain.model.toAccountNetException
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.RiskVerifyUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import retrofit2.Response

private const val TAG = "ResponseManager"

/**
 * The stream is subscribed right away and the Disposable is returned, so the caller owns
 * cancellation. No scheduler is applied here, so the callback runs on whatever thread the upstream
 * emits on.
 */
fun <T> Observable<Response<CommonResponse<T>>>.handleResponse(
    callback: (ResponseAction<out T>) -> Unit
): Disposable = subscribe(
    { response ->
        // 处理 headers
        val headers = response.headers() ?: run {
            callback(
                ResponseAction.Failure(
                    AccountNetUnExpectedException(
                        msg = "responseHeaders is null in ${this@handleResponse.javaClass.simpleName}"
                    )
                )
            )
            // return@subscribe only leaves this response's onNext handling, and the subscription
            // stays active for later emissions.
            return@subscribe
        }

        // 处理 body
        val responseBody = response.body() ?: run {
            callback(
                ResponseAction.Failure(
                    AccountNetUnExpectedException(
                        msg = "responseBody is null in ${this@handleResponse.javaClass.simpleName}"
                    )
                )
            )
            return@subscribe
        }

        // This runs before the success check, so every response that carries the header refreshes
        // the stored age gate type, whatever its outcome.
        headers["x-rpc-age_gate_type"]?.let {
            AgeGateManager.setAgeGateType(it)
        }

        // A success body with null data still ends as a Failure, so GetEntitySuccess always
        // carries a non-null entity.
        if (responseBody.isSuccess()) {
            responseBody.data?.let {
                callback(ResponseAction.GetEntitySuccess(it))
            } ?: run {
                callback(
                    ResponseAction.Failure(
                        AccountNetUnExpectedException(
                            msg = "responseBody.data is null in ${this@handleResponse.javaClass.simpleName}"
                        )
                    )
                )
            }
            return@subscribe
        }

        when {
            // Captcha 验证
            responseBody.needCaptcha() -> {
                // The checks in this when run top to bottom, so a body matching several of them
                // gets the first branch's action, and captcha is tried first. A null server
                // message becomes an empty string.
                val message = responseBody.message ?: ""
                // The aigis header may be absent, and parseAigis then receives null; its result
                // goes into NeedCaptcha together with the version derived from it.
                val aigisEntity = GeeTestManager.parseAigis(headers["x-rpc-aigis"])
                val geeTestVersion = GeeTestManager.getGeeTestVersion(aigisEntity)
                callback(ResponseAction.NeedCaptcha(aigisEntity, geeTestVersion, message))
            }

            // 风控验证
            responseBody.needRiskVerifyNewDevice() || responseBody.needRiskVerifyOtherReason() -> {
                // Both risk reasons share one path. The verify header must exist, must parse, must
                // carry a ticket and must name type 1 or 2. Each missing piece ends in a Failure
                // with the same code, -20701.
                val verifyHeaderStr = headers["x-rpc-verify"] ?: run {
                    callback(
                        ResponseAction.Failure(
                            AccountNetUnExpectedException(
                                code = -20701,
                                msg = "Verify header is not valid"
                            )
                        )
                    )
                    return@subscribe
                }

                val verifyStrEntity = RiskVerifyUtils.getRiskVerifyStrEntity(verifyHeaderStr) ?: run {
                    callback(
                        ResponseAction.Failure(
                            AccountNetUnExpectedException(
                                code = -20701,
                                msg = "Verify Entity is not valid "
                            )
                        )
                    )
                    return@subscribe
                }

                val actionTicket = verifyStrEntity.ticket ?: run {
                    callback(
                        ResponseAction.Failure(
                            AccountNetUnExpectedException(
                                code = -20701,
                                msg = "Verify action ticket is not valid"
                            )
                        )
                    )
                    return@subscribe
                }
                val verifyType = verifyStrEntity.verifyType

                // 1: Aigis 验证, 2: 普通风控验证
                if (verifyType != 1 && verifyType != 2) {
                    callback(
                        ResponseAction.Failure(
                            AccountNetUnExpectedException(
                                code = -20701,
                                msg = "Verify type is not expected $verifyType"
                            )
                        )
                    )
                    return@subscribe
                }
                val riskMessage = responseBody.message ?: ""

                // Type 2 maps to NeedRiskVerify and type 1 to NeedRiskVerifyAigis. Both pass the
                // raw header string along with the ticket, so the receiver gets the full verify
                // data.
                when (verifyType) {
                    2 -> {
                        callback(
                            ResponseAction.NeedRiskVerify(
                                actionTicket,
                                verifyHeaderStr,
                                riskMessage
                            )
                        )
                    }

                    1 -> {
                        callback(
                            ResponseAction.NeedRiskVerifyAigis(
                                actionTicket,
                                verifyHeaderStr,
                                riskMessage
                            )
                        )
                    }

                    else -> {
                        callback(
                            ResponseAction.Failure(
                                AccountNetUnExpectedException(
                                    code = -20701,
                                    msg = "Verify type is not expected $verifyType"
                                )
                            )
                        )
                    }
                }
            }

            // 保护型封禁
            responseBody.needProtectiveBan() -> {
                val message = responseBody.message ?: ""
                callback(ResponseAction.NeedProtectiveBan(message))
            }

            // 账号封禁
            responseBody.needAccountBan() -> {
                val message = responseBody.message ?: ""
                callback(ResponseAction.NeedAccountBan(message))
            }

            // 越南实名认证
            responseBody.needVNRealname() -> {
                val message = responseBody.message ?: ""
                // The real-name header becomes the action ticket. Without it, the branch reports a
                // Failure with code -20107 instead of NeedVietnamRealName.
                val actionTicket =
                    response.headers()["x-rpc-real_name"]
                        ?: run {
                            callback(
                                ResponseAction.Failure(
                                    AccountNetUnExpectedException(
                                        code = -20107,
                                        msg = "vn realname required but action ticket is null"
                                    )
                                )
                            )
                            return@subscribe
                        }
                callback(ResponseAction.NeedVietnamRealName(actionTicket, message))
            }

            responseBody.signInRiskRejected() -> {
                val message = responseBody.message ?: ""
                // A sign-in risk rejection is reported as an AccountApiException that carries the
                // server's retCode and message, not as a dedicated action.
                callback(
                    ResponseAction.Failure(
                        AccountApiException(
                            code = responseBody.retCode,
                            msg = "sign in rejected by risk verify",
                            apiMessage = message
                        )
                    )
                )
            }

            responseBody.isTokenInvalid() -> {
                // This and the following message-only branches forward the server message,
                // defaulting to an empty string, each in its own action type.
                val message = responseBody.message ?: ""
                callback(ResponseAction.TokenInvalid(message))
            }

            responseBody.needSetPassword() -> {
                val message = responseBody.message ?: ""
                callback(ResponseAction.NeedSetPassword(message))
            }

            responseBody.wrongAccountPassword() -> {
                val message = responseBody.message ?: ""
                callback(ResponseAction.WrongAccountPassword(message))
            }

            responseBody.needStrongPassword() -> {
                val message = responseBody.message ?: ""
                callback(ResponseAction.NeedStrongPassword(message))
            }

            responseBody.isActionTicketInvalid() -> {
                val message = responseBody.message ?: ""
                callback(ResponseAction.ActionTicketInvalid(message))
            }

            responseBody.isEmailRegistered() -> {
                val message = responseBody.message ?: ""
                callback(ResponseAction.EmailRegistered(message))
            }

            responseBody.isVerificationCodeInvalid() -> {
                val message = responseBody.message ?: ""
                callback(ResponseAction.VerificationCodeInvalid(message))
            }

            responseBody.needAgeVerifyBan() -> {
                val message = responseBody.message
                callback(ResponseAction.NeedAgeVerifyBan(message ?: ""))
            }

            responseBody.needAgeVerify() -> {
                val payload = response.headers().get("x-rpc-age_gate_payload")
                // isNullOrEmpty rejects both a missing and an empty payload, reported with code
                // -20113.
                if (payload.isNullOrEmpty()) {
                    callback(
                        ResponseAction.Failure(
                            AccountNetUnExpectedException(
                                code = -20113,
                                msg = "Age gate payload is null"
                            )
                        )
                    )
                    return@subscribe
                }
                // The type is set again from the header. Unlike the check at the top, this passes
                // null to setAgeGateType when the header is absent.
                AgeGateManager.setAgeGateType(response.headers().get("x-rpc-age_gate_type"))
                // The time header is optional and is forwarded as is, so it may be null.
                val time = response.headers().get("x-rpc-age_gate_time")
                callback(ResponseAction.NeedAgeVerify(payload, time))
            }

            responseBody.ageGateBlockedAppeal() -> {
                val payload = response.headers().get("x-rpc-age_gate_payload")
                if (payload.isNullOrEmpty()) {
                    callback(
                        ResponseAction.Failure(
                            AccountNetUnExpectedException(
                                code = -20113,
                                msg = "Age gate payload is null"
                            )
                        )
                    )
                    return@subscribe
                }
                AgeGateManager.setAgeGateType(response.headers().get("x-rpc-age_gate_type"))
                callback(ResponseAction.AgeGateBlockedAppeal(payload))
            }

            responseBody.needAgeVerifyOnThirdPartyRegistration() -> {
                // Only a missing payload is rejected here, so an empty string passes, unlike in
                // the two age-gate branches above.
                val payload = response.headers().get("x-rpc-age_gate_payload") ?: run {
                    callback(
                        ResponseAction.Failure(
                            AccountNetUnExpectedException(
                                code = -20113,
                                msg = "Age gate payload is null"
                            )
                        )
                    )
                    return@subscribe
                }
                AgeGateManager.setAgeGateType(response.headers().get("x-rpc-age_gate_type"))
                callback(ResponseAction.NeedAgeVerifyOnThirdPartyRegistration(payload))
            }

            responseBody.ageGateInvalidVerify() -> {
                val message = responseBody.message ?: ""
                callback(ResponseAction.AgeGateInvalidVerify(message))
            }

            responseBody.ageGateInvalidPayload() -> {
                val message = responseBody.message ?: ""
                callback(ResponseAction.AgeGateInvalidPayload(message))
            }

            else -> {
                // Any unmatched failure becomes an AccountApiException. With a null message, the
                // text reads "Server Api Error: null" while apiMessage stays null.
                callback(
                    ResponseAction.Failure(
                        AccountApiException(
                            code = responseBody.retCode,
                            msg = "Server Api Error: ${responseBody.message}",
                            apiMessage = responseBody.message
                        )
                    )
                )
            }
        }
    },
    { throwable ->
        LogUtils.d("error: ${throwable.message}, ${throwable.stackTrace}", tag = TAG)
        // The throwable is converted for logging and again for the Failure callback. The
        // completion handler does nothing, so normal completion adds no callback.
        val netException = throwable.toAccountNetException()
        LogUtils.e("error code: ${netException.code}, debugMsg: ${netException.debugMsg}, displayMsg: ${netException.displayMsg}, throwable: ${netException.cause}", tag = TAG)
        callback(ResponseAction.Failure(throwable.toAccountNetException()))
    },
    { }
)
