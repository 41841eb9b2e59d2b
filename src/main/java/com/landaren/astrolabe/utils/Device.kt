/*
 * Collects device, OS, app and network facts in one singleton, mostly as lazy values that are
 * computed once and then fixed for the process. Context-based values (deviceName, App.packageName,
 * App.appVersionName, isNetworkAvailable, networkType) read the context stored by init, so init
 * must run first; a lazy value read before init caches "" or "Unknown" for good. Missing build
 * fields become "Unknown" through strOrUnknown. ROM detection reads the system build.prop and
 * probes by reflection, and root detection checks a fixed list of su paths.
 */
package com.landaren.astrolabe.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import java.io.File
import java.io.FileInputStream
import java.util.Properties
import java.util.UUID

object Device {
    /**
     * Null until init is called; never cleared afterwards.
     */
    private var mContext: Context? = null

    var clientType: String = "android"

    /**
     * Opens and parses build.prop under the system root on every call; read errors are thrown to
     * the callers, which turn them into false.
     */
    private fun envProperties(): Properties {
        val properties = Properties()
        FileInputStream(File(Environment.getRootDirectory(), "build.prop")).use { properties.load(it) }
        return properties
    }

    /**
     * Keeps one random id under the "device_id" preference so it survives restarts; if getSPImpl
     * returns null the value is "", and lazy keeps that "" for the rest of the process.
     */
    val deviceId: String by lazy {
        var result = ""
        BaseUtils.getSPImpl()?.let {
            result = it.getString("device_id", "") ?: ""
            if (result.isEmpty()) {
                result = genDeviceId()
                it.edit().putString("device_id", result).apply()
            }
        }
        return@lazy result
    }

    /**
     * A fresh random UUID in hyphenated form, 36 characters, different on every call.
     */
    internal fun genDeviceId(): String {
        return UUID.randomUUID().toString();
    }

    val deviceBrand: String by lazy {
        strOrUnknown(android.os.Build.BRAND)
    }

    val deviceManufacturer: String by lazy {
        strOrUnknown(android.os.Build.MANUFACTURER)
    }
    val deviceProduct: String by lazy {
        strOrUnknown(android.os.Build.MODEL)
    }

    /**
     * Gives the secure setting "bluetooth_name" on API 31 and below and "Unknown" above it. It
     * also gives "Unknown" on any exception, including a null setting that fails the non-null
     * String assignment. Before init it gives "".
     */
    val deviceName: String by lazy {
        mContext?.let{context ->
            try {
                if (Build.VERSION.SDK_INT <= 31) {
                    val name: String = Settings.Secure.getString(context.contentResolver,"bluetooth_name");
                    name
                } else {
                    "Unknown"
                }
            } catch (e : Exception) {
                e.printStackTrace();
                "Unknown"
            }

        }?:""
    }

    /**
     * Joins with single spaces, e.g. manufacturer "A", brand "B", model "C" gives "A B C"; a
     * missing part shows as "Unknown".
     */
    val deviceModel: String by lazy {
        deviceManufacturer + " " + deviceBrand + " " + deviceProduct
    }

    val osVersion: String by lazy {
        strOrUnknown(android.os.Build.VERSION.RELEASE)
    }

    val apiLevel: String by lazy {
        // SDK_INT as text is never empty, so this always passes through, e.g. "33".
        strOrUnknown(android.os.Build.VERSION.SDK_INT.toString())
    }

    /**
     * True only when build.prop holds the EMUI API level key; an unreadable file counts as false.
     */
    internal fun isEMUI(): Boolean {
        return try {
            val prop = envProperties()
            prop.getProperty("ro.build.hw_emui_api_level", null) != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * True when any of the three MIUI keys is present, false only when all are absent or the file
     * can't be read.
     */
    internal fun isMIUI(): Boolean {
        return try {
            val prop = envProperties()
            !(prop.getProperty("ro.miui.ui.version.code", null) == null && prop.getProperty("ro.miui.ui.version.name", null) == null && prop.getProperty("ro.miui.internal.storage", null) == null)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * getMethod throws NoSuchMethodException when the method is absent, which the catch turns into
     * false.
     */
    internal fun isFlyme(): Boolean {
        return try {
            // Flyme builds expose Build.hasSmartBar()
            android.os.Build::class.java.getMethod("hasSmartBar")
            true
        } catch (e: java.lang.Exception) {
            false
        }
    }

    /**
     * The first match wins, in the order MIUI, EMUI, flyme, and none gives "". Both property
     * checks may reread build.prop, but lazy limits this to the first access.
     */
    val romName: String by lazy {
        if (isMIUI()) "MIUI"
        else if (isEMUI()) "EMUI"
        else if (isFlyme()) "flyme"
        else ""
    }

    /**
     * Cached after the first check, so su binaries added later in the process are not seen.
     */
    val isRoot: Boolean by lazy {
        isRootImpl()
    }

    /**
     * The first SUPPORTED_ABIS entry is the device's preferred ABI.
     */
    val cpuArch: String by lazy {
        if (android.os.Build.SUPPORTED_ABIS.isNotEmpty()) strOrUnknown(android.os.Build.SUPPORTED_ABIS[0])
        else "Unknown"
    }

    object App {
        /**
         * Looks up this app's own package. A missing package, a null versionName or a missing
         * context all give "Unknown".
         */
        val appVersionName: String by lazy {
            mContext?.let { context ->
                val packageInfo = try {
                    context.packageManager?.getPackageInfo(packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    null
                }
                packageInfo?.versionName ?: "Unknown"
            } ?: "Unknown"
        }
        /**
         * "" when init has not run before the first read.
         */
        val packageName: String by lazy {
            mContext?.let {
                it.packageName
            } ?: ""
        }
        /**
         * A new value on each read: a fresh UUID with hyphens removed, 32 hex characters.
         */
        val reportId : String
            get() = genDeviceId().replace("-","")


        /**
         * Free bytes on the data partition, or -1 when the check throws SecurityException.
         */
        val freeDiskSize: Long
            get() {
                var diskSize: Long = -1
                try {
                    val file = Environment.getDataDirectory()
                    diskSize = file.freeSpace
                } catch (e: SecurityException) {
                }
                return diskSize
            }
        /**
         * Heap headroom is max heap minus used heap, where used is total minus free; e.g. max 512
         * MB, total 100 MB and free 20 MB give 512 - 80 = 432 MB.
         */
        val freeMemorySize: Long
            get() {
                val runtime = Runtime.getRuntime()
                val maxMemory = runtime.maxMemory()
                return maxMemory - (runtime.totalMemory() - runtime.freeMemory())
            }
    }

    private val suPathname = arrayOf(
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/bin/.ext/su",
            "/system/bin/failsafe/su",
            "/system/sd/xbin/su",
            "/system/usr/we-need-root/su",
            "/sbin/su",
            "/su/bin/su"
    )

    /**
     * Returns true at the first existing path; any exception while checking reads as false.
     */
    internal fun isRootImpl(): Boolean {
        return try {
            for (pathName in suPathname) {
                if (File(pathName).exists()) {
                    return true
                }
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Both null and "" map to "Unknown".
     */
    internal fun strOrUnknown(str: String?): String {
        return if (str.isNullOrEmpty()) "Unknown" else str
    }

    /**
     * Stores the given context as is; call before any context-based value is first read.
     */
    fun init(context: Context) {
        this.mContext = context
    }
    /**
     * False when init has not run or there is no active network; otherwise reports the active
     * network's availability.
     */
    fun isNetworkAvailable(): Boolean {
        mContext?.applicationContext?.let {
            val cm = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.activeNetworkInfo?.let { networkInfo ->
                return networkInfo.isAvailable
            }
        }
        return false
    }

    /**
     * Computed on every read, not cached. It returns "Unknown" unless the active network is
     * connected, then walks all networks and returns for the first one with Wi-Fi or cellular
     * transport.
     */
    val networkType: String
        get() {
            mContext.let {
                try {
                    val connectivityService = it?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    connectivityService?.let { cm ->
                        val netInfo = cm.activeNetworkInfo
                        val networks = cm.allNetworks
                        if (netInfo == null || !netInfo.isConnected) {
                            return "Unknown"
                        }
                        for (network in networks) {
                            val capabilities = cm.getNetworkCapabilities(network)
                            capabilities?.let { cap ->
                                if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                    return "WiFi"
                                } else if (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                    // The subtype comes from the active network info, not from the
                                    // network of this loop step; an unmatched subtype falls
                                    // through to the next network.
                                    val subtype = netInfo.subtype
                                    when(subtype) {
                                        TelephonyManager.NETWORK_TYPE_GPRS
                                            , TelephonyManager.NETWORK_TYPE_EDGE
                                            , TelephonyManager.NETWORK_TYPE_CDMA
                                            , TelephonyManager.NETWORK_TYPE_1xRTT
                                            , TelephonyManager.NETWORK_TYPE_IDEN
                                            , TelephonyManager.NETWORK_TYPE_GSM-> {
                                            return "2G"
                                        }
                                        TelephonyManager.NETWORK_TYPE_UMTS
                                            , TelephonyManager.NETWORK_TYPE_EVDO_0
                                            , TelephonyManager.NETWORK_TYPE_EVDO_A
                                            , TelephonyManager.NETWORK_TYPE_HSDPA
                                            , TelephonyManager.NETWORK_TYPE_HSUPA
                                            , TelephonyManager.NETWORK_TYPE_HSPA
                                            , TelephonyManager.NETWORK_TYPE_EVDO_B
                                            , TelephonyManager.NETWORK_TYPE_EHRPD
                                            , TelephonyManager.NETWORK_TYPE_HSPAP
                                            , TelephonyManager.NETWORK_TYPE_TD_SCDMA-> {
                                            return "3G"
                                        }
                                        TelephonyManager.NETWORK_TYPE_LTE
                                            , TelephonyManager.NETWORK_TYPE_IWLAN
                                            // LTE carrier aggregation (hidden SDK constant)
                                            , 19 -> {
                                            return "4G"
                                        }
                                        TelephonyManager.NETWORK_TYPE_NR -> {
                                            return "5G"
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Reached with no context or ConnectivityManager, after an exception, or when no
            // network matched.
            return "Unknown"
        }

}
