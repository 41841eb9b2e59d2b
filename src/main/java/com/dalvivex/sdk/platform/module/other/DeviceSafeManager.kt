/*
 * The device-safety reminder of a login: an account with neither an email nor a phone cannot get a
 * code for a new device, so it is told once per game start; once the player has read it, the login
 * ends as it would have.
 */
package com.dalvivex.sdk.platform.module.other

import android.text.TextUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.coordinator.AlertComboUIEvent
import com.dalvivex.sdk.platform.coordinator.IAlertAction
import com.dalvivex.sdk.platform.module.login.LoginManager

class DeviceSafeManager private constructor() {

    companion object {
        private val instance = DeviceSafeManager()

        @JvmStatic
        fun getInstance(): DeviceSafeManager = instance
    }

    fun needDeviceRemind(): Boolean {
        val account = SdkConfig.getInstance().currentAccountEntity ?: return false
        return !SdkConfig.getInstance().deviceRemindShown &&
                TextUtils.isEmpty(account.email) && TextUtils.isEmpty(account.mobile)
    }

    fun deviceRemind() {
        SdkConfig.getInstance().deviceRemindShown = true
        AlertComboUIEvent.showAlertUI(OSTools.getString("login_bind_safe_notice"), OSTools.getString("tips_ok"), false, object : IAlertAction {
            override fun action(option: Int) {
                LoginManager.getInstance().afterLogin(false, false, false, SdkConfig.getInstance().currentAccountEntity, null, null)
            }
        })
    }
}
