/*
 * Reads and writes strings in the passport's private SharedPreferences file. Writes use apply, so
 * a later read sees the new value at once while the disk write is queued in the background.
 */
package com.landaren.platform.account.oversea.sdk.internal.utils

import android.content.Context
import com.landaren.platform.account.oversea.sdk.TorvoVexConst

/**
 * Single values in the passport's own SharedPreferences file.
 */
internal object PreferenceUtils {

    private fun preferences(context: Context) =
        context.getSharedPreferences(TorvoVexConst.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)

    fun saveString(context: Context, key: String, value: String) {
        preferences(context).edit().putString(key, value).apply()
    }

    /**
     * Null when the key was never saved or has been removed.
     */
    fun getString(context: Context, key: String): String? = preferences(context).getString(key, null)

    fun removeString(context: Context, key: String) {
        preferences(context).edit().remove(key).apply()
    }

    /**
     * Empties the named file.
     */
    fun clear(context: Context, fileName: String) {
        // Unlike the other methods, this opens the file named by the caller, not the passport's
        // own file.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
