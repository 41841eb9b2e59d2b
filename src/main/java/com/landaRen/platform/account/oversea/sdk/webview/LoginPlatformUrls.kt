package com.landaren.platform.account.oversea.sdk.webview

// The pages of the passport's mobile page, each a route of mobile.html (its fragment).

internal class EmailRegisterUrl : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/email-register"
}

internal class ForgotPwdUrl : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/forgot-password"
}

internal class BindEmailUrl : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/bind-email"
}

internal class ThirdBindUrl : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/bind-thirdparty"
}

internal class RiskVerifyUrl : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/verify"
}

internal class VNRealnameUrl : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/vn-realname"
}

internal class GameAuthUrl : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/game-auth"
}

internal class UserAgreementUrl : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/user-agreement"
}

internal class PrivacyAgreementUrl : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/privacy-policy"
}

internal class FrequentAskedQuestionsUrl : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/faq"
}

internal class KoreaUserAgreementAbstractUrl : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/korea-user-agreement-abstract"
}
