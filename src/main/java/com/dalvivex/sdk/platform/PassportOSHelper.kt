/*
 * Routes account operations either to the passport platform module or to the local account table
 * and SDK config. The module is looked up by name on every call through passportPlatform.
 * isOpenPassport picks the branch, but it returns true in every case and only shows a toast when
 * the module is missing or disabled, so each public method takes its passport branch.
 * reactivateInfo is shared state that is set from outside and that getReactivateUserName reads
 * once and then clears. Google credential login needs both a remote config flag and an A/B test
 * setting.
 */
package com.dalvivex.sdk.platform

import com.torvinor.module.passport.platform.os.IPassportOSWebHelper
import com.torvinor.module.passport.platform.os.IPassportPlatformOSModuleInternal
import com.torvinor.module.passport.platform.os.abtest.ABGoogleCredentialConfigEntity
import com.torvinor.module.passport.platform.os.abtest.ABTestHandler
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.torvovex.AccountManager

import kotlin.jvm.JvmStatic

object PassportOSHelper {
    /**
     * Set from outside this object, and reset to null by getReactivateUserName after one read of
     * its account name.
     */
    var reactivateInfo: ReactivateInfo? = null

    @JvmStatic
    fun passportPlatform(): IPassportPlatformOSModuleInternal? {
        // Any exception while loading, or a module of another type, yields null, so callers only
        // need a null check.
        return runCatching {
            ModulesManager.loadModule("passport-os") as? IPassportPlatformOSModuleInternal
        }.getOrNull()
    }

    @JvmStatic
    fun isOpenPassport(): Boolean {
        // A module that cannot be loaded counts as not enabled.
        val ret: Boolean = passportPlatform()?.isEnabled() == true
        if (!ret) {
            // Every public method calls this, so while the module is unavailable the toast appears
            // again on each call.
            ToastUtils.show(OSTools.getString("porte_init_failed_restart_game"))
        }
        //passport模块不可用时只做提示，仍按passport处理
        return true
    }

    @JvmStatic
    fun getPassportWebHelper(): IPassportOSWebHelper? {
        return passportPlatform()?.getWebHelper()
    }

    @JvmStatic
    fun getAccountListCountExcludeThirdParty(): Long {
        return if (isOpenPassport()) {
            // A null list from AccountManager counts as 0.
            AccountManager.getAccountList(true)?.size?.toLong() ?: 0
        } else {
            AccountEntityDaoImpl().countByTypes(2, 3)
        }
    }

    @JvmStatic
    fun getAccountListExcludeThirdParty(): List<AccountEntity>? {
        return if (isOpenPassport()) {
            AccountManager.getAccountList(true)
        } else {
            AccountEntityDaoImpl().getAllByTypesOrderByLoginTime(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST)
        }
    }

    @JvmStatic
    fun getFirstAccountExcludeThirdParty(): AccountEntity? {
        return if (isOpenPassport()) {
            AccountManager.getFirstAccountEntity(true)
        } else {
            AccountEntityDaoImpl().getFirstAccountEntityByTypes(2, 3)
        }
    }

    @JvmStatic
    fun getFirstAccount(): AccountEntity? {
        return if (isOpenPassport()) {
            AccountManager.getFirstAccountEntity(false)
        } else {
            AccountEntityDaoImpl().getFirstAccountEntity()
        }
    }

    @JvmStatic
    fun getFirstAccountByAid(aid: String): AccountEntity? {
        if (isOpenPassport()) {
            // The passport branch has no lookup by aid, so it returns null for any aid.
            return null
        } else {
            return AccountEntityDaoImpl().getFirstAccountEntityByUid(aid)
        }
    }

    @JvmStatic
    fun deleteAccount(accountEntity: AccountEntity?) {
        // A null entity is ignored, and neither store is touched.
        if (accountEntity == null) {
            return
        }
        if (isOpenPassport()) {
            AccountManager.deleteAccount(accountEntity)
        } else {
            AccountEntityDaoImpl().deleteById(accountEntity.id)
        }
    }

    @JvmStatic
    fun getReactivateUserName(): String? {
        return if (isOpenPassport()) {
            // This read and clear means a second call returns null until reactivateInfo is set
            // again.
            val result = reactivateInfo?.reactivateAccountName
            reactivateInfo = null
            result
        } else {
            // Only a temp account whose type is TYPE_ACCOUNT yields a name, and any other type or
            // a missing temp account gives null.
            SdkConfig.getInstance().tempAccountEntity?.takeIf {
                //这里需要过滤
                it.type == AccountEntity.TYPE_ACCOUNT
            }?.loginAccount
        }
    }

    @JvmStatic
    fun updateGameTokenAndDeleteSToken(gameToken: String) {
        if (isOpenPassport()) {
            // Does nothing when the module cannot be loaded.
            passportPlatform()?.updateGameTokenAndDeleteSToken(gameToken)
        } else {
            SdkConfig.getInstance().currentAccountEntity.token = gameToken
            AccountEntityDaoImpl().saveOrUpdate(SdkConfig.getInstance().currentAccountEntity)
        }
    }

    @JvmStatic
    fun clearLoginStatus() {
        if (isOpenPassport()) {
            AccountManager.clearCurrentAccount(false)
        } else {
            PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true)
        }
    }

    @JvmStatic
    fun clearLastLoginAccountName() {
        if (isOpenPassport()) {
            // Does nothing when the module cannot be loaded.
            passportPlatform()?.clearLastLoginAccountName()
        }
    }

    fun getPassportAppId(): String? {
        return passportPlatform()?.passportAppId()
    }

    @JvmStatic
    fun isGoogleCredentialEnable(): Boolean {
        // The remote flag is checked first, so the A/B check and its isOpenPassport toast only run
        // when the flag is on.
        return isGoogleCredentialBoxEnable() && isGoogleCredentialABTestEnable()
    }

    private fun isGoogleCredentialBoxEnable(): Boolean {
        // Only a value whose string form is exactly "true" enables it. A missing key or any other
        // value, such as "TRUE", gives false.
        return ConfigCenter.prodConfig().config.get("enable_google_credential_login")?.let {
            it.toString() == "true"
        } ?: false
    }

    private fun isGoogleCredentialABTestEnable(): Boolean {
        // Since isOpenPassport returns true, this reduces to whether the A/B login type is
        // CREDENTIAL, and a null config gives false.
        return !isOpenPassport() || ABTestHandler.googleLoginTypeConfig?.googleLoginType == ABGoogleCredentialConfigEntity.GoogleLoginType.CREDENTIAL
    }

    /**
     * Carries the data a reactivation flow needs, and only reactivateAccountName is read in this
     * object.
     */
    data class ReactivateInfo constructor(
        val loginType: LoginType,
        val reactivateActionTicket: String,
        val reactivateAccountName: String? = null,
        val thirdPartyToken: String? = null,
        val thirdPartySignInTime: Long? = null,
    )

}
