/*
 * Presents the guest store (GuestAccountManager) and the passport platform as one source of
 * accounts, and converts passport Account objects to AccountEntity and back. Reads look at the
 * guest side first and fall back to the passport. The passport is reached through
 * PassportOSHelper.passportPlatform(); when that returns null, the passport branches yield null or
 * do nothing. Clearing and deleting act on one side only, chosen by whether a guest exists or by
 * the entity's type. A one-time migration copies rows from the older AccountEntity database into
 * both stores and is guarded by the platform's migration flag.
 */
package com.torvovex

import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.SignOutCallback
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.torvovex.guest.GuestAccountEntity
import com.torvovex.guest.GuestAccountManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.landaRen.support.utils.PreferenceTools
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistoryItem
import com.torvinor.openapi.ComboApplication

object AccountManager {

    /**
     * isMemory chooses between the in-memory lookups and the persisted ones. When both sides have
     * an account, the guest wins, so a passport account is returned only when no guest is present.
     */
    fun getCurrentAccountEntity(isMemory: Boolean = true): AccountEntity? {
        if (isMemory) {
            GuestAccountManager.getGuestAccountEntityInMemory()?.let { return it }
            // No sign-in time is passed here, so the returned entity's loginTime is 0.
            PassportOSHelper.passportPlatform()?.getCurrentAccountInMemory()?.let { return it.toAccountEntity() }
        } else {
            GuestAccountManager.getGuestAccountEntity()?.let { return it }
            PassportOSHelper.passportPlatform()?.getCurrentAccount()?.let { return it.toAccountEntity() }
        }
        return null
    }

    /**
     * Only the first passport history item is compared against the single guest history entry. The
     * comparison is strict, so a tie goes to the guest: a passport time of 1000 against a guest
     * time of 1000 returns the guest.
     */
    fun getFirstAccountEntity(excludeThirdParty: Boolean = true): AccountEntity? {
        val historyGuestAccount = GuestAccountManager.getGuestAccountHistory()
        val historySdkAccount = PassportOSHelper.passportPlatform()?.getSignInHistory(excludeThirdParty)?.data?.firstOrNull()
        if (historySdkAccount != null && historyGuestAccount == null) {
            // 平台账号存在，游客账号不存在
            return historySdkAccount.account.toAccountEntity(historySdkAccount.lastSignedInTimeMillis)
        }
        if (historySdkAccount != null && historyGuestAccount != null) {
            // 平台账号和游客账号都存在
            return if (historySdkAccount.lastSignedInTimeMillis > historyGuestAccount.loginTime) {
                historySdkAccount.account.toAccountEntity(historySdkAccount.lastSignedInTimeMillis)
            } else {
                historyGuestAccount
            }
        }

        if (historySdkAccount == null && historyGuestAccount != null) {
            // 平台账号不存在，游客账号存在
            return historyGuestAccount
        }
        return null
    }

    /**
     * If the passport list is null, the guest account alone is returned, or null when there is
     * none. The list is only re-sorted by loginTime when a guest account is added.
     */
    fun getAccountList(excludeThirdParty: Boolean = true): List<AccountEntity>? {
        val sdkAccounts = PassportOSHelper.passportPlatform()?.getSignInHistory(excludeThirdParty)?.data
            ?.map { it.account.toAccountEntity(it.lastSignedInTimeMillis) }
        // When a guest exists, it is appended and the list is sorted newest first. For example,
        // passport entries at 500 and 300 plus a guest at 400 give the order 500, 400, 300.
        return GuestAccountManager.getGuestAccountHistory()?.let {
            //游客账号存在
            sdkAccounts.orEmpty().plus(it).sortedByDescending { account -> account.loginTime }
        } ?: sdkAccounts
    }

    /**
     * Only one side is cleared, and the sign-out strategy follows isMemory. The callback is passed
     * only to the passport sign-out, so this code never invokes it when a guest is cleared
     * instead.
     */
    fun clearCurrentAccount(isMemory: Boolean = true, callback: SignOutCallback? = null) {
        if (isMemory) {
            if (GuestAccountManager.getGuestAccountEntityInMemory() != null) {
                GuestAccountManager.clearGuestAccountInMemory()
            } else {
                PassportOSHelper.passportPlatform()?.signOut(SignOutStrategy.MEMORY_ONLY, callback)
            }
        } else {
            if (GuestAccountManager.getGuestAccountEntity() != null) {
                GuestAccountManager.clearGuestAccount()
            } else {
                PassportOSHelper.passportPlatform()?.signOut(SignOutStrategy.MEMORY_AND_LOCAL, callback)
            }
        }
    }

    fun deleteAccount(accountEntity: AccountEntity) {
        // 3: guest account
        if (accountEntity.type == AccountEntity.TYPE_GUEST) {
            GuestAccountManager.deleteGuestAccount()
        } else {
            // Non-guest entities are removed by uid, which toAccountEntity fills from the passport
            // aid.
            PassportOSHelper.passportPlatform()?.deleteAccountByAid(accountEntity.uid)
        }
    }

    fun saveGuestAccount(guestAccountEntity: GuestAccountEntity) {
        GuestAccountManager.saveGuestAccount(guestAccountEntity)
    }

    fun migrateAccountList(successAction: () -> Unit = {}) {
        // The coroutine starts on the main dispatcher. The store work switches to Dispatchers.IO
        // inside migrateAccountListSuspend, and successAction runs only after that returns.
        CoroutineScope(Dispatchers.Main).launch {
            migrateAccountListSuspend(action = successAction)
        }
    }

    /**
     * Moves the accounts the older login kept in its own store into the passport once: the guest
     * into the guest store, the others into the sign-in history, and the one that was logged in
     * (login_status_os unset) as the current account. Runs action afterwards in every case.
     */
    internal suspend fun migrateAccountListSuspend(action: () -> Unit) {
        val platform = PassportOSHelper.passportPlatform()
        // If the platform is null, nothing is migrated and the flag is not set, so a later call
        // made with a platform present would still migrate.
        if (platform != null && !platform.getAccountListMigrationStatus()) {
            withContext(Dispatchers.IO) {
                val dao = AccountEntityDaoImpl()
                // orEmpty turns a null DAO result into an empty list; in that case nothing is
                // copied and only the flag gets set.
                val oldAccounts = dao.getAllByTypesOrderByLoginTime(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST, AccountEntity.TYPE_GOOGLE, AccountEntity.TYPE_FACEBOOK, AccountEntity.TYPE_TWITTER).orEmpty()
                // Only the first guest row goes to the guest store. Any other guest rows are lost,
                // because guests are filtered out of the history below.
                oldAccounts.firstOrNull { it.type == AccountEntity.TYPE_GUEST }?.let {
                    GuestAccountManager.migrateGuestAccountToSignInHistory(it.toGuestAccountEntity())
                }
                val history = oldAccounts.filter { it.type != AccountEntity.TYPE_GUEST }
                    .map { SignInHistoryItem(toPassportAccount(it), it.loginTime) }
                if (history.isNotEmpty()) {
                    platform.migrateMDKAccountsToSignHistory(SignInHistory(history))
                }
                // The stored flag is negated, so a false login_status_os counts as logged in.
                val loggedIn = !PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os")
                // The first old row, whatever its type, becomes the current account, and only
                // while loggedIn holds.
                oldAccounts.firstOrNull()?.takeIf { loggedIn }?.let {
                    if (it.type == AccountEntity.TYPE_GUEST) {
                        GuestAccountManager.migrateGuestAccountToCurrentAccount(it.toGuestAccountEntity())
                    } else {
                        platform.migrateMDKAccountToCurrentAccount(toPassportAccount(it), it.loginTime)
                    }
                }
            }
            // The flag is set only after the IO block finishes. If that block throws, the flag
            // stays unset and action is not reached.
            platform.setAccountListMigrationStatus(true)
        }
        action()
    }

    /**
     * The current guest is cleared before the stored guest is deleted. The passport is then signed
     * out in memory and locally before all its accounts are removed, and the platform is looked up
     * again for each call.
     */
    internal fun deleteAllAccountsBeforeMigration() {
        //移除游客账号
        GuestAccountManager.clearGuestAccount()
        GuestAccountManager.deleteGuestAccount()
        //退出账号
        PassportOSHelper.passportPlatform()?.signOut(SignOutStrategy.MEMORY_AND_LOCAL)
        PassportOSHelper.passportPlatform()?.deleteAllAccounts()
    }

    /**
     * The token prefers the sToken string over gameToken. loginType sets the entity's type and
     * loginAccount; any login type not listed gets type 0 and leaves loginAccount unset.
     */
    private fun Account.toAccountEntity(lastSignedInTimeMillis: Long = 0): AccountEntity {
        val accountEntity = AccountEntity()
        accountEntity.uid = aid
        accountEntity.mid = mid
        accountEntity.name = accountName
        accountEntity.areaCode = areaCode
        accountEntity.mobile = mobile
        accountEntity.email = email
        accountEntity.token = sToken?.tokenStr ?: gameToken
        accountEntity.thirdPartyToken = thirdPartyToken
        accountEntity.thirdPartyLoginTimestamp = thirdPartySignInTime ?: 0L
        accountEntity.loginTime = lastSignedInTimeMillis
        accountEntity.country = country
        when (loginType) {
            LoginType.TWITTER -> {
                accountEntity.twitterName = thirdName
                accountEntity.loginAccount = thirdName
                accountEntity.type = AccountEntity.TYPE_TWITTER
            }

            LoginType.FACEBOOK -> {
                accountEntity.facebookName = thirdName
                accountEntity.loginAccount = thirdName
                accountEntity.type = AccountEntity.TYPE_FACEBOOK
            }

            LoginType.GOOGLE -> {
                accountEntity.googleName = thirdName
                accountEntity.loginAccount = thirdName
                accountEntity.type = AccountEntity.TYPE_GOOGLE
            }

            LoginType.PASSWORD.USERNAME -> {
                accountEntity.loginAccount = accountName
                accountEntity.type = AccountEntity.TYPE_ACCOUNT
            }

            LoginType.PASSWORD.EMAIL -> {
                accountEntity.loginAccount = email
                accountEntity.type = AccountEntity.TYPE_ACCOUNT
            }

            // loginAccount falls back from a non-empty email, to a non-empty accountName, to the
            // first third-party link's nickname, and finally to an empty string.
            LoginType.AUTHTICKET.HOYOLAB -> {
                accountEntity.loginAccount = email?.takeIf { it.isNotEmpty() }
                    ?: accountName?.takeIf { it.isNotEmpty() }
                    ?: thirdPartyLinks?.firstOrNull()?.nickname
                            ?: ""
                accountEntity.type = AccountEntity.TYPE_HOYOLAB
            }

            LoginType.AUTHTICKET.LOGIN_AFTER_REGISTER -> {
                accountEntity.loginAccount = email?.takeIf { it.isNotEmpty() }
                    ?: accountName?.takeIf { it.isNotEmpty() } ?: ""
                accountEntity.type = AccountEntity.TYPE_LOGIN_AFTER_REGISTER
            }

            else -> {
                accountEntity.type = 0
            }
        }
        return accountEntity
    }

    /**
     * The login type is recovered from the type field alone. A TYPE_ACCOUNT entry counts as email
     * login when loginAccount contains "@": "a@b" maps to PASSWORD.EMAIL, while "alice" maps to
     * PASSWORD.USERNAME. All other types, guest included, become UNKNOWN.
     */
    internal fun toPassportAccount(accountEntity: AccountEntity): Account {
        val loginType = when (accountEntity.type) {
            AccountEntity.TYPE_ACCOUNT -> {
                val loginAccount: String = accountEntity.loginAccount
                if (loginAccount.contains("@")) {
                    LoginType.PASSWORD.EMAIL
                } else {
                    LoginType.PASSWORD.USERNAME
                }
            }
            AccountEntity.TYPE_GOOGLE -> {
                LoginType.GOOGLE
            }
            AccountEntity.TYPE_FACEBOOK -> {
                LoginType.FACEBOOK
            }
            AccountEntity.TYPE_TWITTER -> {
                LoginType.TWITTER
            }
            else -> {
                LoginType.UNKNOWN
            }
        }
        // mid is written as an empty string and sToken is not passed, so the token travels only as
        // gameToken. loginAccount and the third-party display names are not carried over.
        return Account(
            accountName = accountEntity.name,
            aid = accountEntity.uid,
            mid = "",
            areaCode = accountEntity.areaCode,
            mobile = accountEntity.mobile,
            email = accountEntity.email,
            loginType = loginType,
            gameToken = accountEntity.token,
            thirdPartyToken = accountEntity.thirdPartyToken,
            thirdPartySignInTime = accountEntity.thirdPartyLoginTimestamp,
            country = accountEntity.country
        )
    }

    /**
     * Only uid and loginTime are kept.
     */
    fun AccountEntity.toGuestAccountEntity(): GuestAccountEntity {
        return GuestAccountEntity(uid, loginTime)
    }
}
