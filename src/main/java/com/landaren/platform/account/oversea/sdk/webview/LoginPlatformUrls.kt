/*
 * Each subclass names one route of the passport's mobile page. MobilePageUrl builds every address
 * the same way, from the host, path prefix and parameters, with the route placed in the fragment
 * after the query.
 */
package com.landaren.platform.account.oversea.sdk.webview

// The pages of the passport's mobile page, each a route of mobile.html (its fragment).

internal sealed class MobilePageUrl(private val route: String) : LoginPlatformWeb() {
    override fun url() = "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/$route"
}

internal class EmailRegisterUrl : MobilePageUrl("email-register")

internal class ForgotPwdUrl : MobilePageUrl("forgot-password")

internal class BindEmailUrl : MobilePageUrl("bind-email")

internal class ThirdBindUrl : MobilePageUrl("bind-thirdparty")

internal class RiskVerifyUrl : MobilePageUrl("verify")

internal class VNRealnameUrl : MobilePageUrl("vn-realname")

internal class GameAuthUrl : MobilePageUrl("game-auth")

internal class UserAgreementUrl : MobilePageUrl("user-agreement")

internal class PrivacyAgreementUrl : MobilePageUrl("privacy-policy")

internal class FrequentAskedQuestionsUrl : MobilePageUrl("faq")

internal class KoreaUserAgreementAbstractUrl : MobilePageUrl("korea-user-agreement-abstract")
