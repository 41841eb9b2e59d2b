/*
 * Plugs OSRequiredParams and OSNetHost into AbstractDeviceUniqueIdentifier as its params and host
 * source.
 */
package com.landaren.platform.sdk.devicefp.os

import com.landaren.platform.sdk.devicefp.AbstractDeviceUniqueIdentifier
import com.landaren.platform.sdk.devicefp.CommonRequiredParams
import com.landaren.platform.sdk.devicefp.IHostProvider
import com.landaren.platform.sdk.devicefp.os.internal.OSNetHost
import com.landaren.platform.sdk.devicefp.os.internal.OSRequiredParams

object DeviceUniqueIdentifierOS : AbstractDeviceUniqueIdentifier() {
    override fun getRequiredParams(): CommonRequiredParams = OSRequiredParams

    override fun getHostProvider(): IHostProvider = OSNetHost

    /**
     * A getter rather than a stored value, so each read returns whatever OSRequiredParams holds at
     * that moment.
     */
    val adId: String get() = OSRequiredParams.adId

    val appSetId: String get() = OSRequiredParams.appSetId
}
