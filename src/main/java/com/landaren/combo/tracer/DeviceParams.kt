/*
 * Collects device and app facts (screen size, build fields, app label and version, Bluetooth name,
 * SIM operator and the ADB setting) as strings, with the ADB setting as 0 or 1. init must run
 * before any getter, because every Context-based value reads mContext. Most values are computed
 * once on first access through lazy delegates and then cached. Blank or missing values become
 * "Unknown" via strOrUnknown.
 */
package com.landaren.combo.tracer

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.net.wifi.WifiManager
import android.text.TextUtils
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.torvinor.support.base.utils.DeviceUtils

object DeviceParams {
    /**
     * Holds the application context rather than the caller's. Reading it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    /**
     * Width and height are read once on first use, so a later orientation change does not alter
     * the cached strings.
     */
    private val resolutionXValue: String by lazy { "${mContext.resources.displayMetrics.widthPixels}" }

    private val resolutionYValue: String by lazy { "${mContext.resources.displayMetrics.heightPixels}" }

    private val deviceBrandValue: String by lazy { strOrUnknown(Build.BRAND) }

    private val deviceManufacturerValue: String by lazy { strOrUnknown(Build.MANUFACTURER) }

    private val deviceProductValue: String by lazy { strOrUnknown(Build.MODEL) }

    private val apiLevelValue: String by lazy { strOrUnknown("${Build.VERSION.SDK_INT}") }

    /**
     * Any failure while looking up the label is printed and yields "Unknown", and that result
     * stays cached.
     */
    private val appNameValue: String by lazy {
        var appName: String? = null
        try {
            val manager = mContext.packageManager
            val info = manager.getApplicationInfo(mContext.packageName, 0)
            appName = manager.getApplicationLabel(info).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        strOrUnknown(appName)
    }

    private val versionNameValue: String by lazy {
        var versionName: String? = null
        try {
            // versionName can be null, which strOrUnknown maps to "Unknown".
            versionName = mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        strOrUnknown(versionName)
    }

    fun init(context: Context) {
        mContext = context.applicationContext
    }

    fun getDeviceBrand(): String {
        return deviceBrandValue
    }

    fun getDeviceManufacturer(): String {
        return deviceManufacturerValue
    }

    fun getDeviceProduct(): String {
        return deviceProductValue
    }

    fun getAppName(): String {
        return appNameValue
    }

    fun getVersionName(): String {
        return versionNameValue
    }

    fun getApiLevel(): String {
        return apiLevelValue
    }

    /**
     * Not cached, so the Bluetooth name setting is read on each call. An empty value or any
     * exception yields lowercase "unknown".
     */
    fun getDeviceName(): String {
        var name: String = "unknown"
        try {
            var bluetoothName = Settings.Secure.getString(mContext.contentResolver, "bluetooth_name")
            if (TextUtils.isEmpty(bluetoothName)) {
                bluetoothName = "unknown"
            }
            name = bluetoothName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return name
    }

    fun getOperatorType(): String {
        var isp = "Unknown"
        // A missing telephony service or an empty SIM operator returns early. A non-empty code
        // outside the three lists falls through to "Unknown".
        val tm = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val str = tm?.simOperator
        if (TextUtils.isEmpty(str)) {
            return "Unknown"
        }
        if ("46001" == str || "46006" == str || "46009" == str) { //中国联通
            isp = "中国联通"
        } else if ("46000" == str || "46002" == str || "46004" == str || "46007" == str) { //中国移动
            isp = "中国移动"
        } else if ("46003" == str || "46005" == str || "46011" == str) { //中国电信
            isp = "中国电信"
        }
        return isp
    }

    /**
     * Read on each call, defaulting to 0 when absent. Any positive value maps to 1.
     */
    fun isDebugMode(): Int {
        return if (Settings.Secure.getInt(mContext.contentResolver, "adb_enabled", 0) > 0) 1 else 0
    }

    fun getResolutionX(): String {
        return resolutionXValue
    }

    fun getResolutionY(): String {
        return resolutionYValue
    }

    fun getProcessorCount(): Int = Runtime.getRuntime().availableProcessors()

    fun getProcessorType(): String = strOrUnknown(Build.HARDWARE)

    fun getDeviceModel(): String = strOrUnknown(Build.MODEL)

    /**
     * The device's whole memory, in bytes.
     */
    fun getRamCapacity(): Long = DeviceUtils.getTotalRamSpace(mContext)

    /**
     * The Wi-Fi MAC address as the system reports it, "Unknown" where it cannot be read.
     */
    fun getWmac(): String = try {
        val wifi = mContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        strOrUnknown(wifi?.connectionInfo?.macAddress)
    } catch (e: Exception) {
        "Unknown"
    }

    fun getDeviceFp(): String = DeviceFPProxy.getInstance().obtain()

    /**
     * Null and "" both become "Unknown". The !! is reached only when isEmpty returned false, so
     * str is non-null there.
     */
    fun strOrUnknown(str: String?): String = if (TextUtils.isEmpty(str)) "Unknown" else str!!
}
