/*
 * Records the SDK's own events in the page log (the h5log module) with a log level. Events that
 * come before start, which runs once the environment and so the log's address are known, wait and
 * go then, in order.
 */
package com.landaren.combo.trace

import com.landaren.combo.framework.ModulesManager
import org.json.JSONObject

object H5LogProxy {
    private const val MODULE = "h5log"

    private val pending = mutableListOf<String>()
    private var started = false

    fun recordEvent(event: Map<String, Any?>) {
        record("Info", event)
    }

    fun alarm(code: Int, msg: String?, extra: Map<String, Any?>) {
        record("Error", extra + mapOf("code" to code, "msg" to msg))
    }

    @Synchronized
    fun start() {
        started = true
        pending.forEach(::upload)
        pending.clear()
    }

    @Synchronized
    private fun record(level: String, fields: Map<String, Any?>) {
        val log = JSONObject()
        fields.forEach { (key, value) -> log.put(key, value) }
        log.put("log_level", level)
        log.put("time", System.currentTimeMillis())
        if (started) upload(log.toString()) else pending.add(log.toString())
    }

    private fun upload(log: String) {
        ModulesManager.dispatchers()[MODULE]?.invoke("upload", log, -1)
    }
}
