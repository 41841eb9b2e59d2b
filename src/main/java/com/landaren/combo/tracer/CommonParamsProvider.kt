package com.landaren.combo.tracer

import android.content.Context
import com.landaren.combo.info.SDKInfo
import com.torvinor.openapi.ComboApplication

/**
 * The values every trace event carries besides the game and channel: the game's version and
 * language as the game set them.
 */
object CommonParamsProvider {
    /** Values a flow adds for the traces after it (the logged-in account's country). */
    private val addedParams = java.util.concurrent.ConcurrentHashMap<String, Any>()

    fun addTrackCommonParam(key: String, value: Any) {
        addedParams[key] = value
    }

    fun getTrackCommonParams(): HashMap<String, Any> {
        val context: Context = ComboApplication.getContext()
        return hashMapOf<String, Any>(
            "game_version" to SDKInfo.getGameVersion(context),
            "lang" to SDKInfo.callerInfo.language
        ).apply { putAll(addedParams) }
    }
}
