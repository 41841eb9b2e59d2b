/*
 * The account login page, hosted by SdkActivity for the native "Login.OverseaAccountLogin" UI: an
 * AccountLoginLayout with the account and password inputs, forget-password and register links, the
 * login button and the other platforms' buttons. Every control runs its element of the UI event, so
 * the page and a game-drawn login UI behave alike. A bundle with a user name fills the account.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.module.login.view.AccountLoginLayout
import org.json.JSONObject

class AccountLoginActivity(sdkActivity: SdkActivity, intent: Intent) :
    FlexibleLoginActivity<AccountLoginActivity, AccountLoginPresenter>(sdkActivity, intent) {

    private val layout: AccountLoginLayout

    init {
        val platforms = getLoginSelectLayouts(0)
        layout = if (platforms.isEmpty()) AccountLoginLayout(sdkActivity) else AccountLoginLayout(sdkActivity, platforms)
        sdkActivity.setContentView(layout)
        layout.setClickListener(object : AccountLoginLayout.OnClickListener {
            override fun forgetPwd() {
                invoke("Login.OverseaAccountLogin.ForgetPasswordButton", JSONObject())
            }

            override fun register() {
                invoke("Login.OverseaAccountLogin.RegisterButton", JSONObject())
            }

            override fun enterGame(account: String?, pwd: String?) {
                invoke("Login.OverseaAccountLogin.LoginButton", JSONObject().put("account", account).put("password", pwd))
            }
        })
        layout.setCloseOnClickListener {
            invoke("Login.OverseaAccountLogin.CloseButton", JSONObject())
        }
        intent.getBundleExtra("activity_bundle")?.getString("username")?.let { layout.setUserInfo(it) }
    }

    private fun invoke(elementId: String, data: JSONObject) {
        CoordinatorUtils.getElementById(elementId).invocation.invoke(data, null)
    }

    override fun getPresenter(): AccountLoginPresenter = AccountLoginComboUIEvent.presenter

    override fun getPlatforms(): List<String> = mPresenter.getPlatforms()
}
