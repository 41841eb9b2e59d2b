/*
 * The device fingerprint for callers that may come before the SDK knows its area: none until
 * the configuration can be read.
 */
package com.landaren.combo.devicefingerprint

import com.landaren.platform.sdk.devicefp.IDeviceUniqueIdentifier

object DeviceFPSafeHolder {
    @JvmStatic
    fun getInstance(): IDeviceUniqueIdentifier? = try {
        DeviceFPProxy.getInstance()
    } catch (e: Exception) {
        null
    }
}
