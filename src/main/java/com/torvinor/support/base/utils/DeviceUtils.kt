/*
 * Reads what the SDK reports about the device. The device id is the system's Android id, or, where
 * the system gives none, an id made once and kept in the SDK's preferences.
 */
package com.torvinor.support.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

object DeviceUtils {
    private const val PREFERENCES = "combo_device"
    private const val KEY_DEVICE_ID = "device_id"

    /**
     * A name that replaces the model, as a cloud game reports it.
     */
    private var deviceName: String? = null

    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getDeviceID(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) {
            return androidId
        }
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        return preferences.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(KEY_DEVICE_ID, it).apply()
        }
    }

    @JvmStatic
    fun setDeviceName(name: String) {
        deviceName = name
    }

    @JvmStatic
    fun getDeviceModel(): String = deviceName ?: Build.MODEL

    /** The Android version of the device, e.g. "14". */
    fun getDeviceVersion(): String = Build.VERSION.RELEASE.orEmpty()
}
