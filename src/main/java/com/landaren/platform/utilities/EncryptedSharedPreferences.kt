package com.landaren.platform.utilities

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences as CryptoPreferences
import androidx.security.crypto.MasterKey

/**
 * Opens a SharedPreferences file whose keys and values are encrypted with a key kept in the
 * Android keystore. Where the keystore cannot be used, null is returned and the caller works
 * without storage.
 */
object EncryptedSharedPreferences {

    fun create(context: Context, fileName: String): SharedPreferences? {
        return try {
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            CryptoPreferences.create(
                context,
                fileName,
                masterKey,
                CryptoPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                CryptoPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            null
        }
    }
}
