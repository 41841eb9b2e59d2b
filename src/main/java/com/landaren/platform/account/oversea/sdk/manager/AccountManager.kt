/*
 * Keeps the signed-in account and a capped sign-in history in encrypted shared preferences, and
 * caches the current account in memory. init must run first: it builds the repository and starts
 * data migration. Until then, every repository-backed call returns null, an empty value or false,
 * or does nothing. Account writes go through updateCurrentAccount, which persists first and only
 * then refreshes the cache. updateCurrentAccountAndSignInHistory adds a history entry only after
 * that write succeeds. Every history change ends in a doUpdateSignInHistoryInRepository overload,
 * which sorts the list by sign-in time, trims it and saves it whole.
 */
package com.landaren.platform.account.oversea.sdk.manager

import android.content.Context

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.local.AccountRepository
import com.landaren.platform.account.oversea.sdk.domain.asDomainModel
import com.landaren.platform.account.oversea.sdk.domain.asEntity
import com.landaren.platform.account.oversea.sdk.domain.asLocalAccountEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistoryItem
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils
import com.landaren.platform.utilities.EncryptedSharedPreferences

public object AccountManager {
    private const val FILE_NAME = "porte_os_account_pref_file"

    public const val DEFAULT_MAX_HISTORY_COUNT: Int = 10

    /**
     * Null until init runs; each method reaches it through ?. so calls made before init do not
     * throw.
     */
    private var repository: AccountRepository? = null

    // cache current account
    private var currentAccount: Account? = null

    /**
     * Uses the application context so the preferences do not hold on to an Activity. Calling init
     * again replaces the repository but leaves any cached account in place.
     */
    fun init(context: Context) {
        val appContext = context.applicationContext
        val sharedPreferences = EncryptedSharedPreferences.create(appContext, FILE_NAME)
        repository = AccountRepository(sharedPreferences)
        repository?.let {
            AccountDataMigrationManager.checkAndMigrationData(appContext, it)
        }
    }

    /**
     * 仅在内存中获取当前账号，不主动尝试从 SharedPreference 中获取
     */
    fun getCurrentAccountInMemory(): Account? {
        return currentAccount
    }

    /**
     * 账号数据获取主入口
     * 优先从缓存中获取，若缓存不存在再尝试从 SharedPreference 读取
     */
    fun getCurrentAccount(): Account? {
        // On a cache miss the stored entity is converted and cached. When nothing is stored the
        // result stays null, so each later call reads storage again.
        return if (currentAccount == null) {
            repository?.getCurrentAccount()?.asDomainModel()
                ?.also { currentAccount = it }
        } else {
            currentAccount
        }
    }

    /**
     * 将缓存中的当前账号赋为 null
     */
    fun clearCurrentAccountInMemory(): Unit {
        currentAccount = null
    }

    /**
     * The region is set on the account before it is written, so the stored copy carries it. The
     * history is only touched when the current-account write succeeded; both outcomes are logged,
     * not returned.
     */
    fun updateCurrentAccountAndSignInHistory(account: Account) {
        ServerRegionManager.updateRegionInAccount(account)
        AccountExtensionManager.clear()
        val updateCurrentAccountSuccess = updateCurrentAccount(account)
        var updateSignInHistorySuccess = false
        if (updateCurrentAccountSuccess) {
            updateSignInHistorySuccess = doUpdateSignInHistory(account)
            LogUtils.i("updateCurrentAccountAndSignInHistory updateSignInHistorySuccess=$updateSignInHistorySuccess")
        }
        LogUtils.i("updateCurrentAccountAndSignInHistory updateCurrentAccountSuccess=$updateCurrentAccountSuccess")

    }

    public fun clearCurrentAccount() {
        // The memory cache is dropped only when the stored account was cleared, so a failed clear
        // leaves memory and storage in step.
        if (repository?.clearCurrentAccount() == true) {
            clearCurrentAccountInMemory()
        }
    }

    fun clearLastSignedInUserName() {
        repository?.clearLastSignedInUserName()
    }

    fun removeSignInHistoryByAccount(newAccount: Account): Boolean {
        // Matches on aid alone, so entries for that account under every login type are removed,
        // and nothing is added.
        return doUpdateSignInHistoryInRepository({ it.account.aid == newAccount.aid })
    }

    fun removeSignInHistoryByAid(aid: String): Boolean {
        return doUpdateSignInHistoryInRepository({ it.account.aid == aid })
    }

    fun clearSignInHistory(): Boolean {
        // A predicate that accepts every item removes them all, so an empty history is saved.
        return doUpdateSignInHistoryInRepository({ true })
    }

    fun isSignedIn(): Boolean {
        // Goes through getCurrentAccount, so the first call may load the account from storage.
        val account = getCurrentAccount()
        return account != null && account.isValid()
    }

    fun getLastSignedInUserName(): String {
        return repository?.getLastSignedInUserName() ?: ""
    }

    fun saveLastSignedInUserName(username: String) {
        repository?.saveLastSignedInUserName(username)
    }

    fun getSignInHistory(excludeThirdParty: Boolean = true): SignInHistory {
        return repository?.getSignInHistory(excludeThirdParty)?.asDomainModel()
            ?: SignInHistory.empty()
    }

    // 仅用于迁移兼容
    fun migrateMDKAccountToCurrentAccount(account: Account?, lastSignedInTimeMillis: Long) {
        // Accounts without an aid are skipped because history entries are matched by aid.
        if (account == null || account.aid == null) return
        updateCurrentAccount(account)
        doUpdateSignInHistory(account, lastSignedInTimeMillis)
        // Dropping the cache after the write means the next getCurrentAccount reloads the account
        // from storage.
        clearCurrentAccountInMemory()
    }

    fun migrateMDKAccountsToSignInHistory(signInHistory: SignInHistory) {
        // Replaces the stored history with the given list after sorting and trimming, without
        // merging it with what is already stored.
        doUpdateSignInHistoryInRepository(signInHistory)
    }

    /**
     * 清除账号所用的 SharedPreference 文件
     */
    fun clearSharedPreferences(context: Context) {
        // Clears the file directly, bypassing the repository; the in-memory account is left as it
        // is.
        PreferenceUtils.clear(context, FILE_NAME)
    }


    fun updateCurrentAccount(account: Account): Boolean {
        var updateCurrentAccountSuccess = false
        repository?.let {
            updateCurrentAccountSuccess = it.updateCurrentAccount(account.asLocalAccountEntity())
            if (updateCurrentAccountSuccess) {
                this.currentAccount = account
                LogUtils.d("updateCurrentAccount success, mid=${account.mid}")
            } else {
                LogUtils.i("Failed updateCurrentAccountAndSignInHistory $account")
            }
        } ?: LogUtils.w("updateCurrentAccount failed, repository is null").run {
            updateCurrentAccountSuccess = false
        }
        return updateCurrentAccountSuccess
    }

    fun updateGameTokenAndDeleteSToken(gameToken: String) {
        // Reads only the cached account, not storage, so nothing changes when getCurrentAccount
        // has not loaded an account yet.
        val currentAccountTemp = currentAccount ?: run {
            LogUtils.w("updateGameTokenAndDeleteSToken failed, currentAccount is null")
            return
        }
        currentAccountTemp.sToken = null
        currentAccountTemp.gameToken = gameToken

        updateCurrentAccountAndSignInHistory(currentAccountTemp)
    }

    fun updateToken(token: Token) {
        // Same rule as above: only the cached account is updated, and the method returns early
        // when none is loaded.
        val currentAccountTemp = currentAccount ?: run {
            LogUtils.w("updateSToken failed, currentAccount is null")
            return
        }

        when (token) {
            is Token.SToken -> currentAccountTemp.sToken = token
            is Token.CToken -> currentAccountTemp.cToken = token
            is Token.LToken -> currentAccountTemp.lToken = token
        }

        updateCurrentAccountAndSignInHistory(currentAccountTemp)
    }

    /**
     * 返回值表示此次操作是否成功
     */
    private fun doUpdateSignInHistory(newAccount: Account, lastSignedInTimeMillis: Long? = null): Boolean {
        // Migration passes its own time. Otherwise the item is stamped with the current time,
        // which puts it last after sorting.
        val refreshTime = lastSignedInTimeMillis ?: System.currentTimeMillis()
        val newHistoryItem = SignInHistoryItem(newAccount, refreshTime)
        val isSameAccount: (SignInHistoryItem) -> Boolean = { it.account.aid == newAccount.aid }
        val isSameLoginType: (SignInHistoryItem) -> Boolean = { it.account.loginType == newAccount.loginType }
        // An entry is replaced only when both aid and loginType match. Example: history [A/email
        // at 100, A/other at 200] plus a new A/email at 300 gives [A/other at 200, A/email at
        // 300].
        val completeFilterCondition: (SignInHistoryItem) -> Boolean = { isSameAccount(it) && isSameLoginType(it) }
        return doUpdateSignInHistoryInRepository(completeFilterCondition, newHistoryItem)
    }

    private fun doUpdateSignInHistoryInRepository(
        filterCondition: (SignInHistoryItem) -> Boolean,
        newHistoryItem: SignInHistoryItem? = null
    ): Boolean {
        return repository?.let { repository ->
            val currentHistory: SignInHistory =
                repository.getSignInHistory(false).asDomainModel()
            val resultHistory =
                currentHistory.data.filterNot(filterCondition)
                    .let {
                        newHistoryItem?.let { newHistoryItem ->
                            it + newHistoryItem
                        } ?: it
                    }
                    .sortedBy { it.lastSignedInTimeMillis }
                    .takeLast(TorvoVexInfo.getMaxHistoryCount())
                    .let { SignInHistory(it) }

            val result = repository.updateSignInHistory(resultHistory.asEntity())
            result
        } ?: run {
            LogUtils.w("update sign in history failed for repository is null")
            false
        }
    }

    /**
     * Trims the given history the same way but never reads what is stored, so the result
     * overwrites it completely.
     */
    private fun doUpdateSignInHistoryInRepository(signInHistory: SignInHistory): Boolean {
        return repository?.let { repository ->
            val updateSignInHistory = signInHistory.data.sortedBy { it.lastSignedInTimeMillis }
                .takeLast(TorvoVexInfo.getMaxHistoryCount()).let { SignInHistory(it) }
            repository.updateSignInHistory(updateSignInHistory.asEntity())
        } ?: run {
            LogUtils.w("update sign in history failed for repository is null")
            false
        }
    }

}
