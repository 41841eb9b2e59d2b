package com.landaren.platform.sdk.devicefp

import android.content.Context

/**
 * The device fingerprint: kept on the device, fetched anew from the fingerprint service on
 * request, with listeners told of each change.
 */
interface IDeviceUniqueIdentifier {
    fun init(context: Context)

    fun obtain(): String

    fun generateWithConfig(config: Config)

    fun registerFingerprintChangeListener(listener: IFingerprintChangedListener)

    fun unregisterFingerprintChangeListener(listener: IFingerprintChangedListener)

    fun setLogger(logger: IDeviceFingerLogger)
}
