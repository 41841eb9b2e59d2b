/*
 * Persists three things in one SharedPreferences instance: the current account and the sign-in
 * history, both converted to and from JSON by Gson, and the last signed-in username as a plain
 * string. Every method tolerates a null preferences object: reads give null, an empty string or an
 * empty history, and writes give false or null. Writes use apply, which updates the in-memory map
 * at once and writes to disk in the background. Filtering and sorting of the history happen on
 * each read, not when it is stored.
 */
package com.landaren.platform.account.oversea.sdk.data.local

import android.content.SharedPreferences
import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalAccountEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryItemEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.isThirdPartyAccount
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

internal class AccountRepository(private val sharedPreferences: SharedPreferences?) {

    internal companion object {
        /**
         * These strings are the stored keys. Changing one leaves data saved under the old key
         * unread.
         */
        private const val KEY_CURRENT_ACCOUNT = "porte_os_current_account_key"

        private const val KEY_LAST_SIGNED_IN_USERNAME = "porte_os_last_signed_in_username_key"

        private const val KEY_HISTORY_ACCOUNT_LIST = "porte_os_history_account_list_key"
    }

    fun getCurrentAccount(): LocalAccountEntity? {
        val json = sharedPreferences?.getString(KEY_CURRENT_ACCOUNT, "")

        // An empty value means no account. This covers both a missing key, which reads back as "",
        // and the empty string written by clearCurrentAccount.
        if (!json.isNullOrEmpty()) {
            try {
                return json.let {
                    Gson().fromJson(it, LocalAccountEntity::class.java)
                }
            } catch (exception: Exception) {
                LogUtils.e(
                    message = "Error in currentAccount(), deserialization failed",
                    throwable = exception,
                    tag = "torvoVexNonUI/accountRepository/restore"
                )
            }
        }

        return null
    }

    fun getLastSignedInUserName(): String {
        return sharedPreferences?.getString(KEY_LAST_SIGNED_IN_USERNAME, "") ?: ""
    }

    fun updateCurrentAccount(accountEntity: LocalAccountEntity): Boolean {
        // A serialization failure becomes null, so the single check below handles it.
        val jsonStr = try {
            Gson().toJson(accountEntity)
        } catch (exception: Exception) {
            null
        }

        if (jsonStr == null) {
            LogUtils.e(
                message = "Error updateCurrentAccountAndSignInHistory, json conversion failed",
                tag = "torvoVexNonUI/json"
            )
            return false
        }

        return doUpdateCurrentAccount(jsonStr)
    }

    fun clearCurrentAccount(): Boolean {
        // Clearing writes an empty string instead of removing the key. getCurrentAccount reads
        // that empty string as no account.
        return doUpdateCurrentAccount("")
    }

    fun clearLastSignedInUserName(): Boolean {
        return if (sharedPreferences != null) {
            // True means the removal was handed to apply, not that it has reached disk.
            sharedPreferences.edit().remove(KEY_LAST_SIGNED_IN_USERNAME).apply()
            true
        } else {
            LogUtils.e(
                message = "clearLastSignedInUserName failed as sp is null",
                tag = "torvoVexNonUI/accountRepository/getSignedInAccount"
            )

            false
        }
    }

    /**
     * Returns the same username on success and null when there are no preferences.
     */
    fun saveLastSignedInUserName(username: String): String? {
        return if (sharedPreferences != null) {
            sharedPreferences.edit().putString(KEY_LAST_SIGNED_IN_USERNAME, username).apply()
            LogUtils.d("saveLastSignedInUserName succeed, username=$username")
            username
        } else {
            LogUtils.e(
                message = "saveLastSignedInUserName failed as sp is null",
                tag = "torvoVexNonUI/accountRepository/getSignedInAccount"
            )

            null
        }
    }

    /**
     * Overwrites the whole stored history with the given entity. Nothing is merged, so callers
     * must pass the complete list.
     */
    fun updateSignInHistory(history: SignInHistoryEntity): Boolean {
        val jsonStr = try {
            Gson().toJson(history)
        } catch (exception: Exception) {
            LogUtils.e("updateSignInHistory failed toJson", exception, tag = "torvoVexNonUI/json")
            null
        }

        if (jsonStr == null) {
            return false
        }

        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(KEY_HISTORY_ACCOUNT_LIST, jsonStr).apply()
            LogUtils.d("update sign in history success, str=$jsonStr")
        } else {
            return false
        }

        return true
    }

    /**
     * 获取登录历史记录
     *
     * @param excludeThirdPartyAccountEntity 是否排除三方账号
     * @return 登录历史记录，按照[SignInHistoryItemEntity.signInTime]进行降序排列，即最新的记录排在最前面
     */
    fun getSignInHistory(
        excludeThirdPartyAccountEntity: Boolean = true
    ): SignInHistoryEntity {
        // The null default separates a missing key from a stored value. A stored empty string goes
        // on to Gson, which returns null for empty input; the null-safe chain below then yields
        // the empty history.
        val json = sharedPreferences?.getString(KEY_HISTORY_ACCOUNT_LIST, null)

        if (json == null) {
            LogUtils.d("json str is null, sp is null: ${sharedPreferences == null}")
            return SignInHistoryEntity.empty()
        }

        val result = try {
            val data = Gson().fromJson(
                json,
                SignInHistoryEntity::class.java
            )

            // The predicate marks items to drop. When excludeThirdPartyAccountEntity is false,
            // every item is kept.
            val filterCondition = { signInHistoryItem: SignInHistoryItemEntity ->
                if (excludeThirdPartyAccountEntity) {
                    signInHistoryItem.isThirdPartyAccount()
                } else {
                    false
                }
            }

            // Items with lastSignedInTimeMillis values 100, 300 and 200 come out ordered 300, 200,
            // 100. A null entity or a null list gives the empty history.
            data?.data
                ?.filterNot(filterCondition)
                ?.sortedByDescending { it.lastSignedInTimeMillis }
                ?.let { SignInHistoryEntity(data = it) }
                ?: SignInHistoryEntity.empty()
        } catch (error: Exception) {
            LogUtils.e(
                message = "convert to LocalSignInHistoryEntity failed",
                tag = "torvoVexNonUI/json"
            )
            SignInHistoryEntity.empty()
        }

        return result
    }

    /**
     * This is the shared write path for updating and clearing. It stores the given string as is
     * under the current-account key.
     */
    private fun doUpdateCurrentAccount(jsonStr: String): Boolean {
        return if (sharedPreferences != null) {
            sharedPreferences.edit().putString(KEY_CURRENT_ACCOUNT, jsonStr).apply()
            // The stored JSON carries account tokens, so it is not logged
            LogUtils.d("updateCurrentAccount succeed")
            true
        } else {
            LogUtils.e(
                message = "updateCurrentAccount failed as sp is null",
                tag = "torvoVexNonUI/accountRepository/update"
            )
            false
        }
    }
}
