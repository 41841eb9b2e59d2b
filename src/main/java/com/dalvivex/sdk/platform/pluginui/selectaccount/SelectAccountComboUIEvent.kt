/*
 * The stored-account list login ("Login.OverseaAccountListLogin"). Unless the game draws its own,
 * the SDK's account selection page stands for it; prepareUI registers that default and puts the
 * accounts, the login button and the other-account link into the event.
 */
package com.dalvivex.sdk.platform.pluginui.selectaccount

import android.content.Intent
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.module.login.FlexibleLoginModel
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginHelper
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.openapi.ComboApplication
import org.json.JSONObject
import rx.subscriptions.CompositeSubscription

/**
 * Either the game's own implementation or the default that prepareUI registers stands for this
 * event. Neither has a lifecycle presenter.
 */
abstract class SelectAccountComboUIEvent : AbstractComboUIEvent<IUILifecycle>("Login.OverseaAccountListLogin") {

    companion object {
        @JvmStatic
        fun prepareUI() {
            ReplaceableUIManager.registerDefaultInterfaceImpl(object : SelectAccountComboUIEvent() {
                override fun show() {
                    // With no current activity, show does nothing and no page opens.
                    val activity = ComboApplication.getCurrentActivity() ?: return
                    val intent = Intent(activity, SdkActivity::class.java)
                    intent.putExtra(SdkActivity.MODEL_NAME, "com.dalvivex.sdk.platform.module.login.SelectUiActivity")
                    // CLEAR_TOP brings back an SdkActivity already in the task instead of stacking
                    // another. NEW_TASK lets the start come from whatever activity is current.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                }

                override fun close() {
                    // Closing finishes the SDK activity, since that activity is what shows the
                    // default page.
                    CoordinatorUtils.finishSDKActivity()
                }
            })
            val manager = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").elementsManager()
            // The list element's value is one comma-joined string of tip names, with third-party
            // accounts left out. For example, accounts A and B give "A,B", and no accounts give an
            // empty string.
            val names = PassportOSHelper.getAccountListExcludeThirdParty().orEmpty().joinToString(",") { it.getTipsAccount(true) }
            manager.registerElement(ComboElementFactory.baseElement("Login.OverseaAccountListLogin.AccountList",
                { _: JSONObject, _: INormalCallback? -> }, names, true, null))
            // Logs in with the listed account whose name the game passes as "account", as the
            // SDK's own page does with the account picked there.
            manager.registerElement(ComboElementFactory.baseElement("Login.OverseaAccountListLogin.LoginButton",
                { json: JSONObject, _: INormalCallback? ->
                    val account = PassportOSHelper.getAccountListExcludeThirdParty().orEmpty()
                        .firstOrNull { it.getTipsAccount(true) == json.optString("account") }
                    // If no account's tip name equals the passed "account", account is null and
                    // goes to selectUIVerifyLogin as is. Each click gets a fresh model and
                    // subscription. The trailing lambda closes the list event when
                    // selectUIVerifyLogin invokes it.
                    PassportLoginHelper.selectUIVerifyLogin(account, FlexibleLoginModel(), CompositeSubscription(), null) {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
                    }
                }, OSTools.getString("enter_game"), true, null))
            // Closes the list before showing the account login event, so the two are not up
            // together.
            manager.registerElement(ComboElementFactory.baseElement("Login.OverseaAccountListLogin.OtherAccountButton",
                { _: JSONObject, _: INormalCallback? ->
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                }, OSTools.getString("other_account_login"), true, null))
        }
    }

    override fun getLifecyclePresenter(): IUILifecycle = IUILifecycle.NONE
}
