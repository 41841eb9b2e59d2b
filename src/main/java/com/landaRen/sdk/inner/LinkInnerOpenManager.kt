/*
 * Decides whether an activity page may open in the game's inner web view. Its rules are in the
 * client config under link_inner_open: the pages of each group (such as ab_test) and the memory
 * the device must have available to open one (memory_limit, MB). The memory limit holds once it
 * has been requested; until then, and when none is set, every page may open.
 */
package com.landaRen.sdk.inner

import com.landaRen.sdk.inner.utils.MemTools
import com.landaRen.sdk.webview.common.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import java.util.concurrent.ConcurrentHashMap

object LinkInnerOpenManager {
    private const val CONFIG_KEY = "link_inner_open"
    private const val MEMORY_LIMIT = "memory_limit"

    /**
     * The config values requested so far, by key.
     */
    private val requested = ConcurrentHashMap<String, Any>()

    /**
     * The memory available now, in MB.
     */
    val runtimeMem: String
        get() = MemTools.getSysMemInfo().sysAvailMem.toString()

    fun init() {
        requested.clear()
    }

    /**
     * A new environment has its own config, so what was requested under the old one goes.
     */
    fun setEnv() {
        requested.clear()
    }

    fun accessOne(activityId: String, group: String): Boolean {
        val ids = config()?.get(group) as? List<*> ?: return false
        return ids.any { it?.toString() == activityId }
    }

    fun access(activityId: String): Boolean {
        val limit = (requested[MEMORY_LIMIT] as? Number)?.toLong() ?: return true
        val available = MemTools.getSysMemInfo().sysAvailMem
        LogUtils.d("access $activityId: available $available MB, limit $limit MB")
        return available >= limit
    }

    fun requestConfig(key: String) {
        val value = config()?.get(key)
        if (value != null) requested[key] = value else requested.remove(key)
    }

    private fun config(): Map<*, *>? = ConfigCenter.prodConfig().config[CONFIG_KEY] as? Map<*, *>
}
