/*
 * Sets up the SDK environment, language and initialization through MiHoYoSDKProxy. A companion
 * RuntimeDirector can take over each method by index. init builds a GameConfig from SDKData
 * channel parameters, the SDKInfo device id and the current SdkConfig language, then calls the
 * proxy. The proxy's result comes back through a wrapper callback. The wrapper uses the instance
 * field initCallbackFlag so that only the outermost delivery reaches the caller.
 */
package com.torvinor.forMDKOS.module.implementation

import com.torvinor.forMDKOS.module.abstraction.IConfigModule
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.config.EnvConfig
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.config.SdkConfig

class CommonConfigModule : IConfigModule {
    companion object {
        @JvmField
        var m__m : RuntimeDirector? = null
    }
    // Guards against re-entrant delivery of the init result
    @JvmField
    var initCallbackFlag = false
    override fun setEnv(env: String?) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, env)
            return
        }
        MiHoYoSDKProxy.getInstance().setEnv(env)
    }

    /**
     * Without a redirect this method ignores the type.
     */
    override fun setGameResType(type: String?) {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, type)
            return
        }
    }

    override fun setLanguage(language: String?) {
        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, language)
            return
        }

        MiHoYoSDKProxy.getInstance().setLang(language)
    }

    override fun init(callback: InitCallback?) {
        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this, callback)
            return
        }

        try {
            val channelParams : EnvConfig = SDKData.getInstance().channelParams
            val gameConfig = GameConfig()
            gameConfig.setGameKey(channelParams.getGameBiz())
            gameConfig.setAppKey(channelParams.getCpAppKey())
            val deviceId = SDKInfo.deviceId()
            gameConfig.setDeviceId(deviceId)
            // The language is read from SdkConfig at the moment init runs.
            gameConfig.setLang(SdkConfig.getInstance().lang)
            MiHoYoSDKProxy.getInstance().init(gameConfig, object : InitCallback {
                var m__m : RuntimeDirector? = null

                override fun onSuccess() {
                    //Game SDK初始化后通知Combo平台
                    if (m__m != null && m__m!!.isRedirect(0)) {
                        m__m!!.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                        return
                    }

                    // The flag is true only while a result is being delivered. A nested onSuccess
                    // or onFailed raised during initFinish or the caller's callback is dropped,
                    // but a later separate call still gets through.
                    if(!initCallbackFlag) {
                        initCallbackFlag = true
                        // initFinish runs before the caller hears of success.
                        MiHoYoSDKProxy.getInstance().initFinish()
                        callback?.onSuccess()
                        initCallbackFlag = false
                    }
                }

                override fun onFailed(s: String) {
                    if (m__m != null && m__m!!.isRedirect(1)) {
                        m__m!!.invocationDispatch(1, this, s)
                        return
                    }
                    if(!initCallbackFlag) {
                        initCallbackFlag = true
                        callback?.onFailed(s)
                        initCallbackFlag = false
                    }
                }
            })
        } catch (e: Throwable) {
            // Any Throwable, thrown while building the config or calling the proxy, is logged
            // and reported to the callback as a failure unless a result is being delivered.
            ComboLog.e("init exception", e)
            if (!initCallbackFlag) {
                callback?.onFailed(e.toString())
            }
        }
    }
}
