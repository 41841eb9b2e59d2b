/*
 * The collect pieces, one device or app value each, under the key that AerialCollectorHolder
 * registers it with. Values that the device does not give (or no longer gives to apps, such as the
 * IMEI or the MAC address) come out as "Unknown".
 */
package com.landaren.aerial.core.param.piece

import android.content.Context
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.landaren.aerial.core.param.CollectPiece
import com.landaren.aerial.core.param.CommonParamKey
import com.torvinor.support.base.utils.DeviceUtils
import java.net.NetworkInterface
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ManufacturerPiece : CollectPiece(CommonParamKey.MANUFACTURER) {
    override fun read(context: Context): String? = Build.MANUFACTURER
}

class OperatingSystemPiece : CollectPiece(CommonParamKey.OS) {
    override fun read(context: Context): String? = "android"
}

/** The API level, e.g. "35". */
class AndroidVersionPiece : CollectPiece(CommonParamKey.ANDROID_VERSION) {
    override fun read(context: Context): String? = Build.VERSION.SDK_INT.toString()
}

/** The release name, e.g. "15". */
class OsVersionPiece : CollectPiece(CommonParamKey.OS_VERSION) {
    override fun read(context: Context): String? = Build.VERSION.RELEASE
}

class PackageNamePiece : CollectPiece(CommonParamKey.PACKAGE_NAME) {
    override fun read(context: Context): String? = context.packageName
}

/** The platform of this library. */
class LibPiece : CollectPiece(CommonParamKey.LIB) {
    override fun read(context: Context): String? = "Android"
}

class LibVersionPiece : CollectPiece(CommonParamKey.LIB_VERSION) {
    override fun read(context: Context): String? = VERSION

    companion object {
        const val VERSION = "1.0.0"
    }
}

class ModelPiece : CollectPiece(CommonParamKey.MODEL) {
    override fun read(context: Context): String? = Build.MODEL
}

/** The device's code name, as the config's device blacklist names devices. */
class DeviceTypePiece : CollectPiece(CommonParamKey.DEVICE_TYPE) {
    override fun read(context: Context): String? = Build.DEVICE
}

class UserAgentPiece : CollectPiece(CommonParamKey.UA) {
    override fun read(context: Context): String? = System.getProperty("http.agent")
}

class AppVersionPiece : CollectPiece(CommonParamKey.APP_VERSION) {
    override fun read(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}

class AndroidIdPiece : CollectPiece(CommonParamKey.ANDROID_ID) {
    override fun read(context: Context): String? = DeviceUtils.getAndroidID(context)
}

/** "1" on a large or extra-large screen, else "0". */
class IsTabletPiece : CollectPiece(CommonParamKey.IS_TABLET) {
    override fun read(context: Context): String? {
        val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) "1" else "0"
    }
}

/** The IMEI, which only privileged apps may read on Android 10 and later. */
class ImeiPiece : CollectPiece(CommonParamKey.DEVICE_ID) {
    @Suppress("MissingPermission")
    override fun read(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei
}

/** Width by height in pixels, e.g. "1080x2400". */
class ResolutionPiece : CollectPiece(CommonParamKey.RESOLUTION) {
    override fun read(context: Context): String? {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }
}

class CarrierPiece : CollectPiece(CommonParamKey.CARRIER) {
    override fun read(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName
}

/** The brightness setting, 0 to 255. */
class ScreenBrightnessPiece : CollectPiece(CommonParamKey.SCREEN_BRIGHTNESS) {
    override fun read(context: Context): String? =
        Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS).toString()
}

/** The media volume, 0 to the stream's maximum. */
class AudioVolumePiece : CollectPiece(CommonParamKey.AUDIO_VOLUME) {
    override fun read(context: Context): String? =
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .getStreamVolume(AudioManager.STREAM_MUSIC).toString()
}

/** The battery charge in percent; none where the battery does not tell it. */
class ElectricityPiece : CollectPiece(CommonParamKey.ELECTRICITY_DATA) {
    override fun read(context: Context): String? =
        (context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).takeIf { it != Int.MIN_VALUE }?.toString()
}

/** One gyroscope reading, "x,y,z" in rad/s; none when the device has no gyroscope or it is silent. */
class GyroscopePiece : CollectPiece(CommonParamKey.GYRO_DATA) {
    override fun read(context: Context): String? {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) ?: return null
        var reading: String? = null
        val latch = CountDownLatch(1)
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                reading = event.values.take(3).joinToString(",")
                latch.countDown()
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            }
        }
        manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        latch.await(500, TimeUnit.MILLISECONDS)
        manager.unregisterListener(listener)
        return reading
    }
}

/** The language tag, e.g. "en-US". */
class LanguagePiece : CollectPiece(CommonParamKey.LANGUAGE) {
    override fun read(context: Context): String? = Locale.getDefault().toLanguageTag()
}

/** The Wi-Fi interface's hardware address, where the system still gives it to apps. */
class MacPiece : CollectPiece(CommonParamKey.MAC) {
    override fun read(context: Context): String? {
        val address = NetworkInterface.getNetworkInterfaces()?.toList()
            ?.firstOrNull { it.name == "wlan0" }?.hardwareAddress ?: return null
        return address.joinToString(":") { "%02x".format(it) }
    }
}

class NetworkTypePiece : CollectPiece(CommonParamKey.NETWORK_TYPE) {
    override fun read(context: Context): String? = DeviceUtils.getNetworkType(context)
}
