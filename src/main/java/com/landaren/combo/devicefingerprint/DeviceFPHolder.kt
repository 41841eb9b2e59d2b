/*
 * Holds the device fingerprint identifier of this package. Only the oversea fingerprint service
 * ships with it, so both areas get that one.
 */
package com.landaren.combo.devicefingerprint

import com.landaren.platform.sdk.devicefp.IDeviceUniqueIdentifier
import com.landaren.platform.sdk.devicefp.os.DeviceUniqueIdentifierOS

object DeviceFPHolder {
    fun deviceFPOS(): IDeviceUniqueIdentifier = DeviceUniqueIdentifierOS

    fun deviceFPCN(): IDeviceUniqueIdentifier = DeviceUniqueIdentifierOS
}
