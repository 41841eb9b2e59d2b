package com.landaren.platform.sdk.devicefp

/**
 * Told when the device fingerprint changes.
 */
interface IFingerprintChangedListener {
    fun onDeviceFingerprintChange(fingerprint: String)
}
