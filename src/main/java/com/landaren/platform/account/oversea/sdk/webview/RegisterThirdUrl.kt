/*
 * Builds the URL of the login-platform mobile page that routes to the third-party registration
 * view.
 */
package com.landaren.platform.account.oversea.sdk.webview

// 第三方账号注册补全资料页：mobile.html#/register-third
internal class RegisterThirdUrl : LoginPlatformWeb() {
    override fun url(): String {
        return "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/register-third"
    }
}
