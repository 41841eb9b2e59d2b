/*
 * Keeps one guest account both in an in-process field and in the shared preferences file
 * PASSPORT_SP_NAME, as a boolean login flag plus a JSON copy of the entity. Saving first sets the
 * flag to true and caches the entity in memory, then writes the JSON. Reading the stored account
 * returns the JSON copy only while the flag is true. Clearing sets the flag to false but keeps the
 * JSON, while deleting removes the JSON but leaves the flag; both also drop the in-memory copy.
 */
package com.torvovex.guest

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.google.gson.Gson
import com.landaren.platform.utilities.PreferenceUtils
import com.dalvivex.sdk.platform.entity.AccountEntity

object GuestAccountManager {

    private val gson = Gson()
    private var guestAccountEntity: GuestAccountEntity? = null

    /**
     * The && means the JSON is written only when the flag write returns true. After a failed flag
     * write the entity may still be cached in memory while the stored JSON keeps its old value.
     */
    fun saveGuestAccount(guestAccountEntity: GuestAccountEntity): Boolean {
        return updateGuestAccountLoginStatus(guestAccountEntity) &&
                updateGuestAccountHistory(guestAccountEntity)
    }

    fun getGuestAccountEntityInMemory(): AccountEntity? {
        return guestAccountEntity?.toAccountEntity()
    }

    /**
     * Comparing with true treats the null returned on a read error the same as false, so a failed
     * flag read gives null rather than the stored account.
     */
    fun getGuestAccountEntity(): AccountEntity? {
        return if (getGuestAccountLoginStatus() == true) {
            getGuestAccountHistory()
        } else {
            null
        }
    }

    fun clearGuestAccountInMemory() {
        guestAccountEntity = null
    }

    fun clearGuestAccount(): Boolean {
        val result = PreferenceUtils.saveBoolean(
            context = ComboApplication.getContext(),
            spName = PASSPORT_SP_NAME,
            name = LOGIN_STATUS,
            newValue = false
        )
        clearGuestAccountInMemory()
        return result
    }

    fun deleteGuestAccount() {
        PreferenceUtils.remove(
            context = ComboApplication.getContext(),
            spName = PASSPORT_SP_NAME,
            name = GUEST_ACCOUNT,
        )
        clearGuestAccountInMemory()
    }

    /**
     * This reads the JSON whatever the flag says. A missing value returns null, and a parse or
     * read exception is logged and also returns null.
     */
    fun getGuestAccountHistory(): AccountEntity? {
        return try {
            val guestData = PreferenceUtils.getString(
                context = ComboApplication.getContext(),
                spName = PASSPORT_SP_NAME,
                name = GUEST_ACCOUNT
            ) ?: return null
            Gson().fromJson(guestData, GuestAccountEntity::class.java)?.toAccountEntity()
        } catch (e: Exception) {
            PassportLogUtil.e("GuestAccountManager, getGuestAccountEntity error: ${e.message}", tag = "GuestAccountManager/getGuestAccountHistory")
            null
        }
    }

    /**
     * This does the same writes as saveGuestAccount, but it ignores their results and writes the
     * history even if the flag write failed. It then drops the entity the flag write had just
     * cached, so the in-memory getter returns null afterwards.
     */
    fun migrateGuestAccountToCurrentAccount(guestAccountEntity: GuestAccountEntity) {
        // save info
        updateGuestAccountLoginStatus(guestAccountEntity)
        updateGuestAccountHistory(guestAccountEntity)
        clearGuestAccountInMemory()
    }
    /**
     * Only the JSON copy changes here; the flag and memory stay untouched, so
     * getGuestAccountEntity returns this entity only if the flag is already true.
     */
    fun migrateGuestAccountToSignInHistory(guestAccountEntity: GuestAccountEntity) {
        updateGuestAccountHistory(guestAccountEntity)
    }

    private fun getGuestAccountLoginStatus(): Boolean? {
        return try {
            PreferenceUtils.getBoolean(
                context = ComboApplication.getContext(),
                spName = PASSPORT_SP_NAME,
                name = LOGIN_STATUS
            )
        } catch (e: Exception) {
            PassportLogUtil.e("GuestAccountHandler, getGuestAccountLoginStatus error: ${e.message}", tag = "GuestAccountManager/getGuestAccountLoginStatus")
            null
        }
    }

    /**
     * A null context returns false before anything is written or cached. The entity is cached even
     * when saveBoolean reports failure.
     */
    private fun updateGuestAccountLoginStatus(guestAccountEntity: GuestAccountEntity): Boolean {
        val result = PreferenceUtils.saveBoolean(
            context = ComboApplication.getContext() ?: return false,
            spName = PASSPORT_SP_NAME,
            name = LOGIN_STATUS,
            newValue = true
        )
        GuestAccountManager.guestAccountEntity = guestAccountEntity
        return result
    }

    private fun updateGuestAccountHistory(guestAccountEntity: GuestAccountEntity): Boolean {
        // A serialization exception is logged and returns false with nothing written.
        val guestAccountData = try {
            gson.toJson(guestAccountEntity)
        } catch (e: Exception) {
            PassportLogUtil.e("GuestAccountHandler, saveGuestAccount error: ${e.message}", tag = "GuestAccountManager/updateGuestAccountHistory")
            null
        } ?: return false

        return PreferenceUtils.saveString(
            context = ComboApplication.getContext() ?: return false,
            spName = PASSPORT_SP_NAME,
            name = GUEST_ACCOUNT,
            newValue = guestAccountData
        )
    }

    /**
     * Every read and write above uses this file name and both keys, so renaming one leaves values
     * already stored under the old name unreachable.
     */
    private const val PASSPORT_SP_NAME = "passport_os_sp"
    private const val GUEST_ACCOUNT = "guest_account"
    private const val LOGIN_STATUS = "login_status"
}
