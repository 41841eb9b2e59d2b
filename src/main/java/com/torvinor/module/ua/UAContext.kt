/*
 * Gathers the values the agreement module needs about the running environment: env, gameBiz,
 * appId, channelId and language. appId and language keep a stored value that overrides a derived
 * one. While that stored value is empty, each read derives the value again from SDKInfo or
 * ConfigCenter, so setting it back to an empty string restores the fallback. gameBiz and channelId
 * are always derived on read and cannot be set. Like the other objects here, every accessor defers
 * to m__m.invocationDispatch when m__m reports a redirect for its index.
 */
package com.torvinor.module.ua

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object UAContext {
    @JvmField
    var m__m: RuntimeDirector? = null

    var env: Int = 0
        get() {
            val m__m = UAContext.m__m
            if (m__m != null && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val m__m = UAContext.m__m
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    val gameBiz: String
        get() {
            val m__m = UAContext.m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
            }
            return SDKInfo.gameBiz()
        }

    var appId: String = ""
        get() {
            val m__m = UAContext.m__m
            if (m__m != null && m__m.isRedirect(3)) {
                return m__m.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String
            }
            // An empty stored appId makes every read rebuild the value from SDKInfo's environment
            // info, so the result follows later changes to that info.
            return field.ifEmpty {
                "${SDKInfo.getEnvInfo().appId}"
            }
        }
        set(value) {
            val m__m = UAContext.m__m
            if (m__m != null && m__m.isRedirect(4)) {
                m__m.invocationDispatch(4, this, value)
                return
            }
            field = value
        }

    val channelId: Int
        get() {
            val m__m = UAContext.m__m
            if (m__m != null && m__m.isRedirect(5)) {
                return m__m.invocationDispatch(5, this, *ArrayHelper.EMPTY) as Int
            }

            // Client type 8 always gives channel 3, and this check runs before any region check.
            if (SDKInfo.getClientType() == 8) {
                return 3
            }

            // Outside oversea configs, SDK channel ids above 3 collapse to 1: an SDK id of 5 gives
            // 1, while 2 stays 2. Oversea configs return the SDK id unchanged.
            val isChineseEnv = !ConfigCenter.currentConfig().isOversea
            return if (isChineseEnv && SDKInfo.getChannelId() > 3) 1 else SDKInfo.getChannelId()
        }

    var language: String = ""
        get() {
            val m__m = UAContext.m__m
            if (m__m != null && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String
            }
            // An empty stored language falls back by region, giving en for oversea configs and
            // zh-cn otherwise. This is read from the current config on each call.
            return field.ifEmpty { if (ConfigCenter.currentConfig().isOversea) "en" else "zh-cn" }
        }
        set(value) {
            val m__m = UAContext.m__m
            if (m__m != null && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this, value)
                return
            }
            field = value
        }
}
