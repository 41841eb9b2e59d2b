/*
 * Presenter of the account login page ("Login.OverseaAccountLogin"): checks the typed account and
 * password and signs in with them on the passport; guest and third-party logins come from
 * FlexibleLoginPresenter.
 */
package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.S
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.passport.PassportAccountLoginPresenter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvovex.AccountManager

open class AccountLoginPresenter :
    FlexibleLoginPresenter<AccountLoginPresenter, AccountModel>("Login.OverseaAccountLogin", AccountModel()) {

    /**
     * An empty account or password is refused with its own message; otherwise the login starts.
     */
    fun check(account: String?, password: String?) {
        if (account.isNullOrBlank()) {
            ReplaceableUIManager.showToast(OSTools.getString(S.USERNAME_EMPTY))
            return
        }
        if (password.isNullOrEmpty()) {
            ReplaceableUIManager.showToast(OSTools.getString(S.PASSWORD_EMPTY))
            return
        }
        SdkConfig.getInstance().accountAutoLogin = false
        MDKOSTracker.trackLogin(MDKOSTracker.LoginEvent.TYPE_ACCOUNT, MDKOSTracker.LoginEvent.STAGE_LOGIN)
        PassportAccountLoginPresenter(interfaceId).login(account.trim(), password)
    }

    /** The guest is kept where the passport's auto login and account list look for it, too. */
    override fun saveGuestAccountEntity(account: AccountEntity) {
        super.saveGuestAccountEntity(account)
        AccountManager.saveGuestAccount(with(AccountManager) { account.toGuestAccountEntity() })
    }

    /** The login platforms the page offers besides the account. */
    fun getPlatforms(): List<String> = CoordinatorUtils.calculateLoginPlatforms()
}
