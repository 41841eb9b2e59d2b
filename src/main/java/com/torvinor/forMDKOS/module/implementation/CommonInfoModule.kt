/*
 * Passes game and device info to the SDK. enterGame sends the server and role ids to
 * MiHoYoSDKProxy. setDeviceId updates the device id on the existing SdkConfig game config.
 * getBindState returns the proxy's user state. A companion RuntimeDirector can take over each
 * method by index.
 */
package com.torvinor.forMDKOS.module.implementation

import com.torvinor.forMDKOS.module.abstraction.IInfoModule
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.GameData
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.config.SdkConfig

open class CommonInfoModule : IInfoModule {
    companion object {
        @JvmField
        var m__m : RuntimeDirector? = null
    }

    override fun enterGame(data: GameData?) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, data)
            return
        }

        // Null data only logs a warning and makes no proxy call.
        if (data != null) {
            MiHoYoSDKProxy.getInstance().onEnterGame(data.serverId, data.roleId)
        } else {
            ComboLog.w("enterGame role and server info is invalid")
        }
    }

    override fun setDeviceId(params: Map<String, *>?) {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, params)
            return
        }

        // Updates the device id on the game config once it exists
        if (null != params) {
            // A missing key gives null, and that null is still passed to setDeviceId.
            val deviceId : String? = params["default_key"] as String?
            if(null != SdkConfig.getInstance().gameConfig){
                SdkConfig.getInstance().gameConfig.setDeviceId(deviceId)
            }
        }
    }


    override fun getBindState(): String {
        if (m__m != null && m__m!!.isRedirect(2)) {
            return m__m!!.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
        }
        // Read fresh from the proxy on each call.
        return MiHoYoSDKProxy.getInstance().userState
    }
}
