/*
 * Holds the string keys under which collected values are named: battery, gyro and volume readings,
 * device and app identifiers, display and network details, and event metadata.
 */
package com.landaren.aerial.core.param

internal object CommonParamKey {
    /**
     * Key spelling is mixed (camelCase, snake_case, all lowercase), and each value is the literal
     * key, so editing one changes the key itself rather than just the constant.
     */
    const val ELECTRICITY_DATA = "electricityData"
    const val GYRO_DATA = "gyroData"
    const val AUDIO_VOLUME = "audio_volume"

    // device info
    const val UA = "ua"
    const val MODEL = "model"
    const val MANUFACTURER = "manufacturer"
    const val ANDROID_VERSION = "android_version"
    const val SCREEN_BRIGHTNESS = "screen_brightness"
    const val CARRIER = "carrier"
    const val OS = "os"
    const val OS_VERSION = "osversion"
    const val APP_VERSION = "app_version"
    const val APP_ID = "appid"
    const val DEVICE_ID = "deviceid"
    const val PAYMENT_TYPE = "paymentType"
    const val PACKAGE_NAME = "pkgname"
    const val MAC = "mac"
    const val ANDROID_ID = "androidid"

    const val IS_TABLET = "istablet"
    const val LANGUAGE = "language"
    const val RESOLUTION = "resolution"
    const val DEVICE_TYPE = "devicetype"
    const val NETWORK_TYPE = "network_type"

    /**
     * The millisecond unit appears only in the constant name; the key string itself does not state
     * it.
     */
    const val EVENT_TIMESTAMP_MILLIS = "event_timestamp"
    const val LIB = "lib"
    const val LIB_VERSION = "lib_version"
}
