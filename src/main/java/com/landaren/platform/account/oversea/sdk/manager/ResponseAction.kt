/*
 * Models the outcome of an account request as one sealed set of cases: a success carrying an
 * entity of type T, cases that ask the user for a further step (captcha, risk verification, age
 * gate, password), specific errors with a display message, and a generic failure. Callers can
 * branch exhaustively on the case with `when`.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * T is declared out and every case except GetEntitySuccess uses Nothing, so any such case fits
 * wherever a ResponseAction of any T is expected.
 */
sealed interface ResponseAction<out T> {

    // 成功
    data class GetEntitySuccess<out T>(val entity: T) : ResponseAction<T>

    // 需要验证码、图形验证等
    data class NeedCaptcha(val aigisEntity: AigisEntity?, val geetestVer: String, val displayableMsg: String) : ResponseAction<Nothing>

    // 需要风控验证
    data class NeedRiskVerify(val verifyActionTicket: String, val verifyParams: String, val displayableMsg: String) : ResponseAction<Nothing>
    /**
     * Has the same three fields as NeedRiskVerify, so only the class itself tells the two cases
     * apart.
     */
    data class NeedRiskVerifyAigis(val verifyActionTicket: String, val verifyParams: String, val displayableMsg: String) : ResponseAction<Nothing>
    // 保护性封禁
    data class NeedProtectiveBan(val displayableMsg: String) : ResponseAction<Nothing>
    /**
     * Carries only a message, unlike NeedAgeVerify, which carries a payload.
     */
    data class NeedAgeVerifyBan(val displayableMsg: String) : ResponseAction<Nothing>
    // 需要实名
    data class NeedVietnamRealName(val realNameParams: String, val displayableMsg: String) : ResponseAction<Nothing>
    // 需要年龄认证
    data class NeedAgeVerify(val ageGatePayload: String, val ageGateTime: String?) : ResponseAction<Nothing>
    /**
     * Unlike NeedAgeVerify, it takes no nullable ageGateTime.
     */
    data class NeedAgeVerifyOnThirdPartyRegistration(val ageGatePayload: String) : ResponseAction<Nothing>
    // 需要设置密码
    data class NeedSetPassword(val displayableMsg: String) : ResponseAction<Nothing>
    // 需要强密码
    data class NeedStrongPassword(val displayableMsg: String) : ResponseAction<Nothing>
    // 需要账号封禁
    data class NeedAccountBan(val displayableMsg: String) : ResponseAction<Nothing>
    // 邮箱已注册
    data class EmailRegistered(val displayableMsg: String) : ResponseAction<Nothing>
    // token 失效
    data class TokenInvalid(val displayableMsg: String) : ResponseAction<Nothing>
    // 用户名或者密码错误
    data class WrongAccountPassword(val displayableMsg: String) : ResponseAction<Nothing>
    // 输入的验证码错误
    data class VerificationCodeInvalid(val displayableMsg: String) : ResponseAction<Nothing>
    // 年龄门 payload 无效
    data class AgeGateInvalidPayload(val displayableMsg: String) : ResponseAction<Nothing>
    // 年龄门被拦截
    data class AgeGateBlockedAppeal(val ageGatePayload: String) : ResponseAction<Nothing>
    // 年龄门信息失效
    data class AgeGateInvalidVerify(val displayableMsg: String) : ResponseAction<Nothing>
    // action ticket 失效
    data class ActionTicketInvalid(val displayableMsg: String) : ResponseAction<Nothing>

    /**
     * Keeps the exception itself rather than a message, so the handler chooses what to display.
     */
    data class Failure(val exception: AccountException) : ResponseAction<Nothing>
}
