/*
 * Extends the common device-fingerprint parameters with advertising ID and app set ID entries,
 * both read from OSParamsEncryptedStore.
 */
package com.landaren.platform.sdk.devicefp.os.internal

import android.util.Log
import com.landaren.platform.sdk.devicefp.CommonRequiredParams

/**
 * OS device fingerprint required params.
 * <p>
 * This Class extends from CommonRequiredParams and will put OS params in it's parent's params container.
 * <p>
 * In addition to keys in CommonRequiredParams, OSRequiredParams also maintains DeviceIDs, which are:
 * <p>
 * 1. AdID
 * 2. AppSetID
 * <p>
 * The required params can be accessed from CommonRequiredParams#params.
 */
internal object OSRequiredParams : CommonRequiredParams() {

    /**
     * Both IDs are read from the store on each access, so the lambdas put into
     * params later return the values currently stored.
     */
    val adId: String get() = OSParamsEncryptedStore.adId

    val appSetId: String get() = OSParamsEncryptedStore.appSetId

    override fun initParams() {
        // The parent's entries are filled first, and these two keys are then added on top of them.
        super.initParams()
        params["adid"] = { adId }
        Log.d("OSRequiredParamsLog", "adid is set to params")
        params["app_set_id"] = { appSetId }
        Log.d("OSRequiredParamsLog", "app_set_id is set to params")
    }

}
