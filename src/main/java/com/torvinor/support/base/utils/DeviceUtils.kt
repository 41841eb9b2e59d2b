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
import java.io.File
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
     * The name the user gave the device, else its model.
     */
    @JvmStatic
    fun getUserName(context: Context?): String {
        val name = context?.let { Settings.Global.getString(it.contentResolver, Settings.Global.DEVICE_NAME) }
        return if (name.isNullOrEmpty()) getDeviceModel() else name
    }

    @JvmStatic
    fun getDeviceVersion(): String = Build.VERSION.RELEASE

    fun getDeviceManufacturer(): String = Build.MANUFACTURER

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidID(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Free and total memory in bytes.
     */
    @JvmStatic
    fun getRamSpaceRemaining(context: Context): Long = memoryInfo(context).availMem

    @JvmStatic
    fun getTotalRamSpace(context: Context): Long = memoryInfo(context).totalMem

    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info
    }

    /**
     * "wifi", "mobile", "ethernet", or "unknown" when there is no connection or another kind.
     */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "unknown"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "unknown"
        }
    }

    @JvmStatic
    fun getScreenResolutionX(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenResolutionY(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getCpuCores(): Int = Runtime.getRuntime().availableProcessors()

    /**
     * The processor's name as the kernel gives it (the "Hardware" or "model name" line of
     * /proc/cpuinfo), or "" when it gives none.
     */
    @JvmStatic
    fun getCPU_NAME(): String {
        return try {
            File("/proc/cpuinfo").readLines()
                .firstOrNull { it.startsWith("Hardware") || it.startsWith("model name") }
                ?.substringAfter(':')?.trim() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The processor model: the kernel's name when it has one, else the board's hardware name.
     */
    @JvmStatic
    fun getCpuModel(cpuName: String?): String? = if (cpuName.isNullOrEmpty()) Build.HARDWARE else cpuName
}
