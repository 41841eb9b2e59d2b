package com.landaren.platform.sdk.devicefp

/**
 * Takes the fingerprint service's log.
 */
interface IDeviceFingerLogger {
    fun log(message: String)
}
