package com.torvinor.support.basewebview.js

import com.landaRen.support.utils.LogUtils
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The bridges a page can call through JsBridge.postMessage, by the name in the message's "func"
 * field; screens register theirs while they are open and remove them when they close.
 */
object JsFactory {
    private val bridges: MutableMap<String, BaseBridge> = ConcurrentHashMap()

    fun register(name: String, bridge: BaseBridge) {
        bridges[name] = bridge
    }

    fun remove(name: String) {
        bridges.remove(name)
    }

    /** The bridge that the message names, or null when none is registered under its func. */
    fun create(msg: String?): BaseBridge? {
        val func = try {
            JSONObject(msg ?: return null).optString("func")
        } catch (e: Exception) {
            LogUtils.e("js bridge message is not json: $msg")
            return null
        }
        val bridge = bridges[func]
        if (bridge == null) {
            LogUtils.w("no js bridge for func: $func")
        }
        return bridge
    }
}
