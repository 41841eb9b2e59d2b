/*
 * Generic envelope for every server response: Gson maps retcode, message and a payload of type T,
 * which stays nullable even on success. Callers decide the outcome by calling the predicate
 * methods. Each predicate compares retCode with one fixed value, and all of those values are
 * distinct, so at most one predicate is true for a given response.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

data class CommonResponse<T>(
    @SerializedName("retcode")
    val retCode: Int,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: T?,
) {
    /**
     * Zero is the only success code. Any other value counts as failure, including values that no
     * predicate here recognises.
     */
    fun isSuccess(): Boolean =
        retCode == 0

    /**
     * 判断 token 是否失效
     */
    fun isTokenInvalid(): Boolean =
        retCode == -100

    /**
     * 判断是否需要图片验证码
     */
    fun needCaptcha(): Boolean =
        retCode == -3101

    /**
     * 风控账号-校验新设备
     */
    fun needRiskVerifyNewDevice(): Boolean =
        retCode == -3239

    /**
     * 风控账号-校验其他原因（非新设备）
     */
    fun needRiskVerifyOtherReason(): Boolean =
        retCode == -3240

    /**
     * 登录风控驳回
     */
    fun signInRiskRejected(): Boolean =
        retCode == -3104

    /**
     * 需要 VN 实名认证
     */
    fun needVNRealname(): Boolean =
        retCode == -3264

    /**
     * 账号需要进行保护性封禁治理
     */
    fun needProtectiveBan(): Boolean =
        retCode == -3105

    /**
     * 需要输入强密码
     */
    fun needStrongPassword(): Boolean =
        retCode == -3228

    /**
     * 需要设置密码
     */
    fun needSetPassword(): Boolean =
        retCode == -3233

    /**
     * 账号密码错误
     */
    fun wrongAccountPassword(): Boolean =
        retCode == -3208

    // region register

    fun isActionTicketInvalid(): Boolean =
        retCode == -3003

    /**
     * This check and the next sit in the register region without descriptions. Each one matches
     * exactly one code, so a response carrying any other failure code makes both return false.
     */
    fun isEmailRegistered(): Boolean =
        retCode == -3204

    fun isVerificationCodeInvalid(): Boolean =
        retCode == -3205

    /**
     * 用户账号被封禁
     */
    fun needAccountBan(): Boolean =
        retCode == -3201

    // endregion

    // region age gate

    /**
     * 出现被封禁情况，禁止其继续进行年龄校验操作
     */
    fun needAgeVerifyBan(): Boolean =
        retCode == -4211

    /**
     * 出现需要进行年龄门槛校验的情况
     */
    fun needAgeVerify(): Boolean =
        retCode == -4212

    /**
     * 第三方注册时，需要年龄门槛
     */
    fun needAgeVerifyOnThirdPartyRegistration(): Boolean =
        retCode == -4213

    /**
     * 年龄门槛校验无效
     */
    fun ageGateInvalidVerify(): Boolean =
        retCode == -4200

    /**
     * payload参数有误
     */
    fun ageGateInvalidPayload(): Boolean =
        retCode == -4209

    /**
     * 用户在封禁状态下，试图发起账号申诉
     */
    fun ageGateBlockedAppeal(): Boolean =
        retCode == -4225

    // endregion
}
