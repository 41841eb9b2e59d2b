/*
 * Picks the device-identifier implementation on each call from the current config: the overseas
 * holder when isOversea is set, otherwise the CN holder.
 */
package com.landaren.combo.devicefingerprint

import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.sdk.devicefp.IDeviceUniqueIdentifier

/**
 * 取机器码的代理类
 *
 */
object DeviceFPProxy {

    @JvmStatic
    fun getInstance(): IDeviceUniqueIdentifier {
        val config = ConfigCenter.currentConfig()
        return if (config.isOversea) {
            DeviceFPHolder.deviceFPOS()
        } else {
            DeviceFPHolder.deviceFPCN()
        }
    }
}
