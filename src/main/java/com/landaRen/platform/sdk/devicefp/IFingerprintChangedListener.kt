package com.landaren.platform.sdk.devicefp

/**
 * Told the new device fingerprint each time the fingerprint service gets one that differs from
 * the last.
 */
interface IFingerprintChangedListener {
    fun onDeviceFingerprintChange(deviceFingerprint: String)
}
