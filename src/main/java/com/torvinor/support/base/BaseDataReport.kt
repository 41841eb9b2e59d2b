/*
 * Lazily created singleton that gathers a snapshot of device, app and environment facts into a map
 * keyed by the ConstantKey strings. getBaseData queries DeviceUtils and ApkUtils afresh on every
 * call, so changing values such as battery level, brightness, volume and remaining RAM reflect the
 * moment of the call. The instance getter uses double-checked locking on the volatile INSTANCE
 * field. When m__m is set and isRedirect(0) is true, getBaseData goes to invocationDispatch
 * instead, and that result is cast to the map type.
 */
package com.torvinor.support.base

import android.content.Context
import com.torvinor.support.base.utils.ApkUtils
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.reflect.InvocationTargetException

/**
 * @Description  基础信息处理单例类
 */
class BaseDataReport private constructor() {

    /**
     * These checked types are declared for Java callers; any exception thrown by one lookup
     * propagates out of getBaseData, and no partial map is returned.
     */
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun getBaseData(context: Context): HashMap<String, Any> {
        val runtime: RuntimeDirector? = m__m
        if (runtime == null || !runtime.isRedirect(0)) {
            // Every value is computed in the listed order before the map is built, and a new
            // HashMap is created on each call in this path. Values have mixed types (numbers,
            // booleans, strings), hence Any. KEY_OS is the only fixed value.
            return hashMapOf(
                ConstantKey.KEY_RESOLUTION_X to DeviceUtils.getScreenResolutionX(context),
                ConstantKey.KEY_RESOLUTION_Y to DeviceUtils.getScreenResolutionY(context),
                ConstantKey.KEY_PHONE_CHIP_INFO to DeviceUtils.getCpuModel(),
                ConstantKey.KEY_BATTERY_STATUS to DeviceUtils.getBatteryPercentPowerRemaining(context),
                ConstantKey.KEY_CHARGE_STATUS to DeviceUtils.getBatteryChargingStatus(context),
                ConstantKey.KEY_TOTAL_TIME to DeviceUtils.getBoot2NowTime(),  // 系统启动到现在的时间
                ConstantKey.KEY_SCREEN_BRIGHTNESS to DeviceUtils.getBrightness(context),
                ConstantKey.KEY_ANDROID_ID to  DeviceUtils.getDeviceID(context),
                ConstantKey.KEY_RAM_CAPACITY to DeviceUtils.getTotalRamSpace(context),
                ConstantKey.KEY_RAM_REMAIN to DeviceUtils.getRamSpaceRemaining(context),
                ConstantKey.KEY_VOLUME to DeviceUtils.getVolumePercent(context),
                ConstantKey.KEY_OS_FONT_SCALE to DeviceUtils.getFontScalePercent(context),
                ConstantKey.KEY_PACKAGE to ApkUtils.getPackageName(context),
                ConstantKey.KEY_PROJECT_NAME to ApkUtils.getAppName(context),
                ConstantKey.KEY_APP_USE_LOCAL_DAYS to DeviceUtils.getUsingDay(context),
                ConstantKey.KEY_NETWORK_TYPE to DeviceUtils.getNetworkType(context),
                ConstantKey.KEY_MOBILE_OPERATORS to DeviceUtils.getOperatorType(context),
                ConstantKey.KEY_ANDROID_API_LEVEL to DeviceUtils.getApiLevel(),
                ConstantKey.KEY_IS_ROOT to DeviceUtils.isRooted(context),
                ConstantKey.KEY_DEBUG_STATUS to DeviceUtils.hasOpenDebugMode(context),
                ConstantKey.KEY_PROXY_STATUS to DeviceUtils.isProxy(),
                ConstantKey.KEY_EMULATOR_STATUS to DeviceUtils.isEmulator(context),
                ConstantKey.KEY_XPOSED_STATUS to DeviceUtils.hasOpenXposed(),
                ConstantKey.KEY_PHONE_BRAND to DeviceUtils.getDeviceBrand(),
                ConstantKey.KEY_PHONE_MANUFACTURER to DeviceUtils.getDeviceManufacturer(),
                ConstantKey.KEY_DEVICE_MODEL to DeviceUtils.getDeviceProduct(),
                ConstantKey.KEY_OS to "Android",
                ConstantKey.KEY_OS_VERSION to DeviceUtils.getDeviceVersion(),
                ConstantKey.KEY_VERSION_CODE to ApkUtils.getVersionCode(context),
                ConstantKey.KEY_ORIGIN_VERSION_NAME to ApkUtils.getVersionName(context)
            )
        } else {
            // Only the HashMap type is checked by this cast; its generic arguments are not, so a
            // dispatched map holding other key types fails later, at the point of use.
            return runtime.invocationDispatch(0, this, context) as HashMap<String, Any>
        }
    }

    /**
     * The string values are the keys that appear in the map from getBaseData, so changing a value
     * changes what readers of that map receive.
     */
    class ConstantKey {
        companion object {
            const val KEY_RESOLUTION_X = "resolution_x"//横向分辨率
            const val KEY_RESOLUTION_Y = "resolution_y"//纵向分辨率
            const val KEY_ROM_CAPACITY = "rom_capacity"//内部存储容量
            const val KEY_ROM_REMAIN = "rom_remain"//内部存储剩余容量
            const val KEY_PHONE_CHIP_INFO = "phone_chip_info"//CPU型号
            const val KEY_BATTERY_STATUS = "battery_status"//电量剩余
            const val KEY_CHARGE_STATUS = "charge_status"//充电状态
            const val KEY_TOTAL_TIME = "total_time"//系统启动到现在的时间
            const val KEY_SCREEN_BRIGHTNESS = "screen_brightness"//屏幕亮度
            const val KEY_ANDROID_ID = "android_id"//androidId
            const val KEY_WMAC = "wmac"//wmac
            const val KEY_RAM_CAPACITY = "ram_capacity"//RAM容量
            const val KEY_RAM_REMAIN = "ram_remain"//RAM剩余容量
            const val KEY_VOLUME = "volume"//音量
            const val KEY_OS_FONT_SCALE = "os_font_scale"//系统级文字缩放比例
            const val KEY_PACKAGE = "package"//包名
            const val KEY_PROJECT_NAME = "project_name"//项目名
                const val KEY_APP_USE_LOCAL_DAYS = "app_use_local_days"//从首次打开APP后经过的天数
            const val KEY_NETWORK_TYPE = "network_type"//网络类型
            const val KEY_MOBILE_OPERATORS = "mobile_operators"//网络运营商
            const val KEY_ANDROID_API_LEVEL = "android_api_level"//安卓API等级
            const val KEY_IS_ROOT = "is_root"//是否root
            const val KEY_DEBUG_STATUS = "debug_status"//调试状态
            const val KEY_PROXY_STATUS = "proxy_status"//代理状态
            const val KEY_EMULATOR_STATUS = "emulator_status"//模拟器状态
            const val KEY_XPOSED_STATUS = "xposed_status"//Xposed状态
            const val KEY_PHONE_BRAND = "phone_brand"//手机品牌
            const val KEY_PHONE_MANUFACTURER = "phone_manufacturer"//手机厂商
            const val KEY_DEVICE_MODEL = "device_model"//手机型号
            const val KEY_OS = "os"//操作系统
            const val KEY_OS_VERSION = "os_version"//操作系统版本号
            const val KEY_VERSION_CODE = "version_code"//版本号
            const val KEY_ORIGIN_VERSION_NAME = "origin_version_name"//版本名
        }
    }

    /**
     * When non-null, getBaseData asks it whether to dispatch instead of building the map itself.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        @Volatile
        var INSTANCE: BaseDataReport? = null

        /**
         * The first null check skips the lock once the instance exists. The second check, inside
         * synchronized on the companion object, stops two threads that both saw null from each
         * creating an instance.
         */
        val instance: BaseDataReport
            get() {
                var instance = INSTANCE
                if (instance == null) {
                    synchronized(this) {
                        instance = INSTANCE
                        if (instance == null) {
                            instance = BaseDataReport()
                            INSTANCE = instance
                        }
                    }
                }
                // The !! cannot throw, since every path either found a non-null INSTANCE or
                // assigned a new one.
                return instance!!
            }
    }
}
