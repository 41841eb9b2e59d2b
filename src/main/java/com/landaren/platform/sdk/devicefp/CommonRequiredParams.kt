/*
 * Gathers device, build, storage, memory, network and sensor readings as named string values for a
 * device fingerprint. initParams fills the shared params map with one supplier per key, mapping a
 * Context to a String, and processExtensionParams runs initParams and then evaluates only the keys
 * the caller asks for, so nothing is read from the device until it is requested. Build strings
 * that are used in several places are cached lazily and turned into "Unknown" when empty.
 * Subclasses can override initParams to add or replace entries, because it runs again before every
 * lookup.
 */
package com.landaren.platform.sdk.devicefp

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 通用的设备参数
 */
abstract class CommonRequiredParams {

    /**
     * Holds suppliers, not values. initParams writes the same keys on every call, so calling
     * processExtensionParams again overwrites entries instead of growing the map.
     */
    val params = HashMap<String, (Context) -> String>()

    /**
     * Computed on first access and then cached for the life of the instance. The suppliers below
     * return this cached string.
     */
    private val deviceBrand by lazy {
        strOrUnknown(Build.BRAND)
    }

    private val deviceManufacturer by lazy {
        strOrUnknown(Build.MANUFACTURER)
    }

    private val deviceProduct by lazy {
        strOrUnknown(Build.MODEL)
    }

    private val osVersion by lazy {
        strOrUnknown(Build.VERSION.RELEASE)
    }

    private val apiLevel by lazy {
        strOrUnknown(Build.VERSION.SDK_INT.toString())
    }

    /**
     * -1 is the failure value from getFreeDiskSize. Integer division truncates: 5,000,000 bytes
     * gives 4882 and then 4.
     */
    private fun bytesToMegabytes(bytes: Long): String {
        if (bytes == -1L) return "unknown"
        return (bytes / 1024L / 1024L).toString()
    }

    private fun genDeviceId(): String {
        return UUID.randomUUID().toString()
    }

    // 获取剩余可用空间
    private fun getFreeDiskSize(): Long {
        // A SecurityException returns -1, which bytesToMegabytes turns into lowercase "unknown".
        // This differs from the "Unknown" that strOrUnknown produces.
        return try {
            Environment.getDataDirectory().freeSpace
        } catch (e: SecurityException) {
            -1
        }
    }

    // 获取剩余可用内存
    private fun getFreeMemorySize(): Long {
        val runtime = Runtime.getRuntime()
        // Gives the heap still available: the heap limit minus the heap in use (total minus free).
        // For example, max 256 MB, total 64 MB and free 16 MB gives 256 - 48 = 208 MB.
        val freeSize = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())
        return freeSize
    }

    // 获取网络类型
    private fun getNetworkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        manager?.apply {
            val activeNetwork = activeNetworkInfo
            val networks = allNetworks
            // With no active network, or one that is not connected, the method returns "other"
            // before it checks any capabilities.
            if (activeNetwork == null || !activeNetwork.isConnected) return "other"

            // Goes through every network, not just the active one, and returns on the first match.
            // If any network has Wi-Fi transport and is reached first, the result is "WiFi". The
            // cellular generation always comes from the active network's subtype.
            networks.forEach { network ->
                val capabilities = getNetworkCapabilities(network)
                capabilities?.run {
                    if (hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return "WiFi"
                    }
                    if (hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        // A subtype that matches no branch falls through to the next network, and
                        // in the end to "other".
                        when (activeNetwork?.subtype) {
                            TelephonyManager.NETWORK_TYPE_1xRTT,
                            TelephonyManager.NETWORK_TYPE_CDMA,
                            TelephonyManager.NETWORK_TYPE_EDGE,
                            TelephonyManager.NETWORK_TYPE_IDEN,
                            TelephonyManager.NETWORK_TYPE_GPRS,
                            TelephonyManager.NETWORK_TYPE_GSM -> {
                                return "2G"
                            }
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_EHRPD,
                            TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_HSPAP,
                            TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                            TelephonyManager.NETWORK_TYPE_EVDO_B -> {
                                return "3G"
                            }
                            TelephonyManager.NETWORK_TYPE_LTE,
                            TelephonyManager.NETWORK_TYPE_IWLAN,
                            19 /* LTE_CA */ -> {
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
        return "other"
    }

    /**
     * TextUtils.isEmpty is true for null, so the else branch only sees a non-null string and `!!`
     * cannot throw.
     */
    private fun strOrUnknown(str: String?) = if (TextUtils.isEmpty(str)) {
        "Unknown"
    } else {
        str!!
    }

    /**
     * Blocks the calling thread for up to 5 seconds waiting for one sensor event. It returns the
     * first three values joined by "x", or "" if the sensor is absent or no event arrives. On an
     * exception it returns whatever value was captured. The listener is registered without a
     * Handler, so events are delivered on the main looper; calling this on the main thread holds
     * back delivery until the timeout.
     */
    @SuppressLint("ServiceCast")
    private fun syncGetSensorValues(context: Context, type: Int): String {
        var value = ""
        return try {
            val mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val sensor = mSensorManager.getDefaultSensor(type) ?: return ""
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            val sensorEventListener: SensorEventListener = object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent?) {
                    if (event == null) return
                    // Reads three components, as accelerometer, magnetometer and gyroscope events
                    // provide. For example, 0.1, 9.8 and 0.2 become "0.1x9.8x0.2".
                    value = "${event.values[0]}x${event.values[1]}x${event.values[2]}"
                    lock.withLock {
                        condition.signal()
                    }
                }

                override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

                }
            }

            // The method waits only when registration succeeds. Otherwise it goes straight to
            // unregister and returns "".
            if (mSensorManager.registerListener(
                    sensorEventListener,
                    sensor,
                    SensorManager.SENSOR_DELAY_NORMAL
                )
            ) {
                lock.withLock {
                    // The wait ends on a signal or after 5 seconds, whichever comes first.
                    condition.await(5, TimeUnit.SECONDS)
                }
            }
            // Runs whether or not an event arrived, so no further callbacks write to value after
            // the method returns.
            mSensorManager.unregisterListener(sensorEventListener, sensor)
            value
        } catch (e: Exception) {
            e.printStackTrace()
            value
        }
    }

    /**
     * Each supplier reads the device when it is invoked, not when it is registered here. An
     * override should call super to keep these keys.
     */
    open fun initParams() {
        params["androidId"] = { context ->
            Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        params["serialNumber"] = {
            Build.SERIAL
        }
        params["board"] = {
            Build.BOARD
        }

        params["brand"] = {
            deviceBrand
        }

        params["hardware"] = {
            Build.HARDWARE
        }
        params["cpuType"] = {
            Build.CPU_ABI
        }

        params["deviceType"] = {
            Build.DEVICE
        }

        params["display"] = {
            Build.DISPLAY
        }

        params["hostname"] = {
            Build.HOST
        }

        params["manufacturer"] = {
            deviceManufacturer
        }

        params["productName"] = {
            Build.PRODUCT
        }

        params["model"] = {
            deviceProduct
        }

        params["deviceInfo"] = {
            Build.FINGERPRINT
        }

        params["sdkVersion"] = {
            apiLevel
        }

        params["osVersion"] = {
            osVersion
        }

        params["devId"] = {
            Build.VERSION.CODENAME
        }

        params["buildTags"] = {
            Build.TAGS
        }

        params["buildType"] = {
            Build.TYPE
        }

        params["buildUser"] = {
            Build.USER
        }

        params["buildTime"] = {
            Build.TIME.toString()
        }

        params["screenSize"] = {
            val wm = it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            @Suppress("DEPRECATION")
            val display = wm.defaultDisplay
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            display.getMetrics(metrics)
            "${metrics.widthPixels}x${metrics.heightPixels}"
        }

        // The "vendor" key holds the network-type string from getNetworkType, such as "WiFi", "4G"
        // or "other".
        params["vendor"] = { getNetworkType(it) }

        // romCapacity and romRemain report the total and free space of the data directory.
        // ramCapacity and appMemory both report the heap limit in MB, and ramRemain reports the
        // remaining heap.
        params["romCapacity"] = {
            bytesToMegabytes(Environment.getDataDirectory().totalSpace)
        }

        params["romRemain"] = {
            bytesToMegabytes(getFreeDiskSize())
        }

        params["ramCapacity"] = {
            bytesToMegabytes(Runtime.getRuntime().maxMemory())
        }

        params["ramRemain"] = {
            bytesToMegabytes(getFreeMemorySize())
        }

        params["appMemory"] = {
            bytesToMegabytes(Runtime.getRuntime().maxMemory())
        }

        // Each sensor key can block for up to 5 seconds. Requesting all three runs them in
        // sequence and can take up to 15 seconds.
        params["accelerometer"] = {
            syncGetSensorValues(it, Sensor.TYPE_ACCELEROMETER)
        }

        params["magnetometer"] = {
            syncGetSensorValues(it, Sensor.TYPE_MAGNETIC_FIELD)
        }

        params["gyroscope"] = {
            syncGetSensorValues(it, Sensor.TYPE_GYROSCOPE)
        }
    }

    /**
     * 根据属性列表进行组装
     */
    fun processExtensionParams(
        context: Context,
        propertiesList: ArrayList<String>
    ): HashMap<String, String> {
        val map = HashMap<String, String>()
        // The map is rebuilt on each call so that subclass overrides take effect. Unknown property
        // names are skipped silently, so the result can have fewer entries than the list. A
        // duplicate name is evaluated again and overwrites the earlier entry.
        this.initParams()
        propertiesList.forEach { propName ->
            params[propName]?.apply {
                // The supplier runs here on the caller's thread, so its cost, such as a sensor
                // wait, is paid at this point. Exceptions from a supplier are not caught here.
                map[propName] = this(context)
            }
        }
        return map
    }
}
