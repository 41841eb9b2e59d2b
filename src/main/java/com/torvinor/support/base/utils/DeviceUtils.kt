/*
 * Reads what the SDK reports about the device. The device id is the system's Android id, or, where
 * the system gives none, an id made once and kept in the SDK's preferences.
 */
package com.torvinor.support.base.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
    fun getDeviceID(context: Context?): String {
        val context = context ?: AppContextUtils.getAppContext()!!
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

    /**
     * The memory still free for apps, in bytes.
     */
    @JvmStatic
    fun getRamSpaceRemaining(context: Context): Long = memoryInfo(context).availMem

    /**
     * The device's whole memory, in bytes.
     */
    @JvmStatic
    fun getTotalRamSpace(context: Context): Long = memoryInfo(context).totalMem

    /**
     * "wifi", "mobile", "ethernet", "other", or "none" without a network.
     */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info
    }

    @JvmStatic
    /** The Android version of the device, e.g. "14". */
    fun getDeviceVersion(): String = Build.VERSION.RELEASE.orEmpty()
}
