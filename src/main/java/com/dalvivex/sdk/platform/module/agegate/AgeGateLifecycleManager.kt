/*
 * What happens when the age gate refuses a login: the refused account stops being the signed-in
 * one (the next login does not sign it in again) and the login page shows instead of the refused
 * flow's page.
 */
package com.dalvivex.sdk.platform.module.agegate

import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvovex.AccountManager

object AgeGateLifecycleManager {

    @JvmStatic
    @JvmOverloads
    fun onAgeGateBlocked(account: AccountEntity? = null) {
        val current = AccountManager.getCurrentAccountEntity(false)
        if (current != null && (account == null || account.uid == current.uid)) {
            AccountManager.clearCurrentAccount(false)
        }
    }

    /** The refused flow's page closes and the login page shows. */
    @JvmStatic
    fun handleNeedAgeVerifyBanUI(interfaceId: String?) {
        if (!interfaceId.isNullOrEmpty()) {
            ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        }
        UIEventCoordinator.getInstance().registerLoginUIFlow()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
    }
}
