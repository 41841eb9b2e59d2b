/*
 * Gathers device values from Device and Astrolabe into one map, the part that the start-up report
 * sends under its device key.
 */
package com.landaren.astrolabe.core.event

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.utils.Device

/**
 * The device part of a report, read when the report is built.
 */
class DeviceInfo {
    /**
     * SystemVersion joins both numbers in one string, e.g. "Android 15,level 35".
     */
    fun getDeviceInfo(): Map<String, Any> = mapOf(
        "DeviceId" to Device.deviceId,
        "UserDeviceId" to Astrolabe.userDeviceId,
        "DeviceModel" to Device.deviceModel,
        "DeviceName" to Device.deviceName,
        "SystemVersion" to "Android ${Device.osVersion},level ${Device.apiLevel}",
        "CPUArchitecture" to Device.cpuArch,
        "Rom" to Device.romName,
        "IsRoot" to Device.isRoot,
        "NetWork" to Device.networkType
    )
}
