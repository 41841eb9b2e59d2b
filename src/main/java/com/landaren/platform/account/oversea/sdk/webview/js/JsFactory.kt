package com.landaren.platform.account.oversea.sdk.webview.js

import java.util.concurrent.ConcurrentHashMap

/**
 * The functions a passport web page can call, by name; each page flow registers its own while it
 * is open and removes them when it ends.
 */
object JsFactory {
    private val bridges: MutableMap<String, BaseBridge> = ConcurrentHashMap()

    fun register(name: String, bridge: BaseBridge) {
        bridges[name] = bridge
    }

    fun unRegister(name: String) {
        bridges.remove(name)
    }

    fun get(name: String): BaseBridge? = bridges[name]
}
