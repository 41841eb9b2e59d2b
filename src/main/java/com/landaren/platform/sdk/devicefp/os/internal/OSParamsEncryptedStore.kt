/*
 * Persists the advertising ID and app set ID in an encrypted SharedPreferences file. init must run
 * first; until it succeeds, both getters return "" and both setters only log an error. Setters
 * compare against the stored value and skip duplicate writes.
 */
package com.landaren.platform.sdk.devicefp.os.internal

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * Encrypted store for ad id and app set id
 */
internal object OSParamsEncryptedStore {
    private const val TAG: String = "OSParamsStoreLog"
    private const val FILE_NAME: String = "plat_devicefp_os_params"
    private const val KEY_AD_ID: String = "key_advertising_id"
    private const val KEY_APP_SET_ID: String = "key_app_set_id"

    /**
     * Null until init succeeds; it is the only state every member depends on.
     */
    private var sharedPreferences: SharedPreferences? = null

    val adId: String get() {
        return if (sharedPreferences != null) {
            // A missing key reads back as "", so an absent ID and an empty one look the same.
            sharedPreferences!!.getString(KEY_AD_ID, "") ?: ""
        } else {
            Log.e(TAG, "Error in getAdId(), sharedPreferences is not initialized")
            ""
        }
    }

    val appSetId: String get() {
        return if (sharedPreferences != null) {
            sharedPreferences!!.getString(KEY_APP_SET_ID, "") ?: ""
        } else {
            Log.e(TAG, "Error in getAppSetId(), sharedPreferences is not initialized")
            ""
        }
    }

    fun init(context: Context) {
        // Repeat calls return early and keep the first instance.
        if (sharedPreferences != null) {
            Log.d(TAG, "sharedPreferences is already initialized")
            return
        }

        // The application context keeps this process-wide object from holding an Activity or other
        // short-lived context.
        val context = context.applicationContext
        try {
            // The master key lives in the Android Keystore; keys are encrypted with AES256_SIV so
            // lookups stay deterministic, and values with AES256_GCM.
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

            sharedPreferences = EncryptedSharedPreferences.create(
                context,
                FILE_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

        } catch (exception: GeneralSecurityException) {
            // Errors are only logged; sharedPreferences stays null, so later reads return "" and
            // writes are dropped.
            Log.e(TAG, "GeneralSecurityException in AccountManager.init", exception)
        } catch (exception: IOException) {
            Log.e(TAG, "IOException in AccountManager.init", exception)
        }
    }

    fun setAdId(value: String) {
        // Storing "abc" twice writes only once; before init adId reads "", so setAdId("") returns
        // here without the init error.
        if (adId == value) {
            Log.d(TAG, "same adId, skip write")
            return
        }

        if (sharedPreferences != null) {
            // apply() persists to disk asynchronously, but the new value is visible to the getters
            // immediately.
            sharedPreferences!!.edit().putString(KEY_AD_ID, value).apply()
            Log.d(TAG, "adid is updated in sp: $value")
        } else {
            Log.e(TAG, "Error in setAdId(), sharedPreferences is not initialized")
        }
    }

    fun setAppSetId(value: String) {
        if (appSetId == value) {
            Log.d(TAG, "same appSetId, skip write")
            return
        }

        if (sharedPreferences != null) {
            sharedPreferences!!.edit().putString(KEY_APP_SET_ID, value).apply()
            Log.d(TAG, "appSetId is updated in sp: $value")
        } else {
            Log.e(TAG, "Error in setAppSetId(), sharedPreferences is not initialized")
        }
    }
}
