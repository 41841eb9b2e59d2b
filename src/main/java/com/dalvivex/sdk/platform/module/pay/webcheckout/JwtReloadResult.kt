package com.dalvivex.sdk.platform.module.pay.webcheckout

/**
 * JWT Reload 结果封装类。
 *
 * @param jwt 服务端返回的新 JWT，空字符串表示失败
 * @param orderNo 订单号，空字符串表示失败
 * @param retcode 错误码，空字符串表示无错误
 * @param message 错误信息，空字符串表示无错误
 */
data class JwtReloadResult(
    val jwt: String = "",
    val orderNo: String = "",
    val retcode: String = "",
    val message: String = "",
) {
    /** JWT Reload 是否成功（jwt 非空且 retcode 为空） */
    val isSuccess: Boolean
        get() {
            // isBlank is used, so whitespace-only values count as empty: a jwt of " " fails, and a
            // retcode of " " still counts as no error.
            return jwt.isNotBlank() && retcode.isBlank()
        }
}
