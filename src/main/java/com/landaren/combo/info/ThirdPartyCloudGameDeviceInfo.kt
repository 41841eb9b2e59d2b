package com.landaren.combo.info

/**
 * The device that a third-party cloud game runs for: its device id, system and OAID.
 */
data class ThirdPartyCloudGameDeviceInfo(
    val did: String?,
    val osType: String?,
    val oaid: String?
)
