package com.torvinor.module.passport.platform.os.migration

import android.content.Context
import com.torvinor.openapi.ComboApplication

/**
 * Whether the account list of the older login was already moved into the passport sign-in
 * history, kept in the passport module's preferences.
 */
object AccountListMigrationHandler {

    private const val SP_NAME = "passport_os_sp"
    private const val KEY_STATUS = "account_list_migration_status"

    private fun preferences() =
        ComboApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun getAccountListMigrationStatus(): Boolean = preferences().getBoolean(KEY_STATUS, false)

    fun setAccountListMigrationStatus(status: Boolean) {
        preferences().edit().putBoolean(KEY_STATUS, status).apply()
    }
}
