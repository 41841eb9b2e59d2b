package com.landaren.platform.account.oversea.sdk.internal.constant

/**
 * Server return codes; zero is success and every error is negative.
 */
internal object RetErrorCode {

    // 成功
    const val RET_SUCCESS = 0

    // 被封禁
    const val RET_ACCOUNT_BANNED = -3201

    // 账号不存在
    const val RET_ACCOUNT_NOT_EXIST = -3203

    /**
     * Signup with an email that is already registered.
     */
    const val RET_EMAIL_REGISTERED = -3204

    // token过期
    const val RET_TOKEN_INVALID = -100

    // 验证码错误
    const val RET_INVALID_VERIFY = -3003

    // 密码错误次数过多, 需要进行验证码验证
    const val RET_NEED_CAPTCHA = -3101

    // 滑块验证失败
    const val RET_AIGIS_FAILED = -3102

    // 密码错误次数过多
    const val RET_PROTECTIVE_BAN = -3105

    // 验证码无效 (通常是过期)
    const val RET_INVALID_VERIFICATION_CODE = -3205

    // 操作过于频繁
    const val RET_REQUEST_TOO_FREQUENT = -3206

    // 登录被拒绝
    const val RET_LOGIN_REJECTED = -3104

    // 绑定邮箱密码错误
    const val RET_WRONG_ACCOUNT_PASSWORD = -3208

    // 旧密码错误或新密码不符合要求
    const val RET_PASSWORD_WEAK = -3228

    // 未设置密码
    const val RET_PASSWORD_NOT_SET = -3233

    // 设备风控：新设备登陆需要重新登录或挂起风控
    const val RET_RISK_NEED_VERIFY_FOR_NEW_DEVICE = -3239

    // 设备风控：其他原因触发的重新登录或挂起风控
    const val RET_RISK_NEED_VERIFY_FOR_OTHER_REASON = -3240

    // UID需要实名认证
    const val RET_VN_REALNAME = -3264

    // age verify
    const val RET_AGE_VERIFY = -4212

    // age verify if third_party_register
    const val RET_AGE_VERIFY_THIRD_PARTY_REGISTER = -4213

    // general age block
    const val RET_GENERAL_AGE_BAN = -4211

    // minor age block
    const val RET_MINOR_AGE_BAN = -4210

    // Age gate invalid verification
    const val RET_AGE_GATE_INVALID_VERIFY = -4200

    // Age gate invalid payload encryption
    const val RET_AGE_GATE_INVALID_PAYLOAD = -4209

    // Blocked by age, under appeal
    const val RET_AGE_BLOCKED_APPEAL = -4225
}
