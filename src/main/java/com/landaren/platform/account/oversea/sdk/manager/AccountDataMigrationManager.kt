/*
 * Copies the legacy current account, sign-in history and last user name into the repository, each
 * only where the repository holds nothing yet, then deletes the legacy keys, so the move happens
 * at most once.
 */
package com.landaren.platform.account.oversea.sdk.manager

import android.content.Context
import com.landaren.platform.account.oversea.sdk.TorvoVexConst
import com.landaren.platform.account.oversea.sdk.data.local.AccountRepository
import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalAccountEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.google.gson.Gson

/**
 * Moves the account data that older versions kept in the plain passport preferences file into the
 * encrypted account store, once; the plain copies are removed after the move.
 */
internal object AccountDataMigrationManager {

    private const val KEY_CURRENT_ACCOUNT = "porte_os_current_account_key"
    private const val KEY_LAST_SIGNED_IN_USERNAME = "porte_os_last_signed_in_username_key"
    private const val KEY_HISTORY_ACCOUNT_LIST = "porte_os_history_account_list_key"

    fun checkAndMigrationData(context: Context, repository: AccountRepository) {
        val old = context.getSharedPreferences(TorvoVexConst.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // The early return checks only the account and history keys; with neither present, nothing
        // is read or removed.
        if (!old.contains(KEY_CURRENT_ACCOUNT) && !old.contains(KEY_HISTORY_ACCOUNT_LIST)) return
        try {
            // An empty stored account string is skipped rather than parsed.
            old.getString(KEY_CURRENT_ACCOUNT, null)?.takeIf { it.isNotEmpty() }?.let {
                if (repository.getCurrentAccount() == null) {
                    // Malformed JSON throws here and jumps to the catch, so the history and the
                    // user name are then not copied.
                    repository.updateCurrentAccount(Gson().fromJson(it, LocalAccountEntity::class.java))
                }
            }
            old.getString(KEY_HISTORY_ACCOUNT_LIST, null)?.let {
                if (repository.getSignInHistory(false).data.isEmpty()) {
                    repository.updateSignInHistory(Gson().fromJson(it, SignInHistoryEntity::class.java))
                }
            }
            old.getString(KEY_LAST_SIGNED_IN_USERNAME, null)?.let {
                if (repository.getLastSignedInUserName().isEmpty()) repository.saveLastSignedInUserName(it)
            }
        } catch (e: Exception) {
            LogUtils.e("account data migration failed", e)
        }
        // Removal sits outside the try, so the plain copies are deleted even after a failed parse;
        // apply writes them out in the background.
        old.edit().remove(KEY_CURRENT_ACCOUNT).remove(KEY_HISTORY_ACCOUNT_LIST)
            .remove(KEY_LAST_SIGNED_IN_USERNAME).apply()
    }
}
