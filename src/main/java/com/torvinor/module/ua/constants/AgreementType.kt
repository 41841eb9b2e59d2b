/*
 * Holds the integer codes for agreement kinds. Codes 1 through 8 are each used exactly once, and
 * code 3 is still defined but marked deprecated.
 */
package com.torvinor.module.ua.constants

/**
 * 用户协议类型
 *
 */
object AgreementType {
    const val PRIVATE_AGREEMENT = 2         //隐私协议
    const val USER_AGREEMENT = 1            //用户协议

    const val OUTER_THIRD_PARTY_PRIVACY = 6     //外嵌第三方内容

    /**
     * 营销协议已下线
     */
    @Deprecated("营销协议已下线 https://tracker.example/stories/view/1")
    const val MARKETING_AGREEMENT = 3       //营销协议
    const val MINORS_AGREEMENT = 4          //儿童隐私协议
    const val THIRD_PRIVACY = 5             //第三方隐私协议
    const val BBS_USER_AGREEMENT = 7        //论坛用户协议
    const val BBS_PRIVATE_AGREEMENT = 8     //论坛隐私协议
}
