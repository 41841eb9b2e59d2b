/*
 * Keeps the flat key-value map of device and app parameters sent with each report, and refreshes
 * it when a report config arrives. init stores the extra-parameter providers and the appid.
 * onConfigChanged picks which collect pieces run, collects them on one background thread, and
 * merges their results and the provider values into a concurrent cache before calling back.
 * getAllParams returns that cache overlaid with values from the caller, and updateCache patches
 * one provider key. Until the first collection finishes, every registered key reads as an empty
 * string.
 */
package com.landaren.aerial.core.impl.collect

import android.content.Context

import com.landaren.aerial.core.api.IExtraParamProvider
import com.landaren.aerial.core.impl.AerialController.ReportConfig
import com.landaren.aerial.core.param.CollectPiece
import com.landaren.aerial.core.param.strOrUnknown
import com.landaren.aerial.core.utils.LogUtil

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class AerialParamCenter {

    /**
     * The pieces the latest config allows; the holder's shared instances make a piece that is
     * added twice appear once.
     */
    private val pieces: MutableSet<CollectPiece> = mutableSetOf()

    private val collectedParamCache = ConcurrentHashMap<String, String>()

    /**
     * Runs on a single thread, so overlapping config changes collect one after another.
     */
    private val mExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private val extraParamProviders = mutableListOf<IExtraParamProvider>()

    init {
        collectedParamCache.putAll(AerialCollectorHolder.map.mapValues { "" })
    }

    private fun addPiece(pieceName: String) {
        val piece = AerialCollectorHolder.map[pieceName]
        if (piece != null) {
            pieces.add(piece)
        }
    }

    private fun isUnknown(value: String?): Boolean {
        return value.isNullOrEmpty() || "Unknown" == value
    }

    fun getAllParams(customParams: Map<String, String>): Map<String, String> {
        // On a shared key the right-hand map wins, so custom params override collected ones:
        // cached appid=a plus custom appid=b gives b.
        return collectedParamCache + customParams
    }

    fun init(providers: List<IExtraParamProvider>, appId: String) {
        extraParamProviders.clear()
        extraParamProviders.addAll(providers)
        collectedParamCache["appid"] = appId
    }

    fun ReportConfig.isParamAllowed(paramKey: String): Boolean {
        return isAllAllowed || allowedFields.contains(paramKey)
    }

    fun onConfigChanged(
        context: Context,
        reportConfig: ReportConfig,
        onCollectDone: () -> Unit,
    ) {
        pieces.clear()
        if (reportConfig.isAllAllowed) {
            pieces.addAll(AerialCollectorHolder.map.values)
        } else {
            reportConfig.allowedFields.forEach { addPiece(it) }
        }
        val snapshot = pieces.toList()
        try {
            mExecutor.submit {
                try {
                // A piece the config no longer allows reads as an empty string again.
                val temp = AerialCollectorHolder.map.mapValuesTo(mutableMapOf()) { "" }
                snapshot.forEach {
                    try {
                        it.collect(context, temp)
                    } catch (e: Exception) {
                        LogUtil.e("Exception when collecting data")
                    }
                }
                // When the deviceid value is null, empty or "Unknown", use the oaid provider's
                // value if it is non-empty, otherwise androidid passed through strOrUnknown.
                if (reportConfig.isParamAllowed("deviceid") && isUnknown(temp["deviceid"])) {
                    val collectCache =
                        extraParamProviders.firstOrNull {
                            it.key == "oaid"
                        }?.value

                    temp["deviceid"] = if (collectCache.isNullOrEmpty()) {
                        strOrUnknown(temp["androidid"])
                    } else {
                        collectCache
                    }
                }
                collectedParamCache.putAll(temp)
                collectedParamCache["isdefaultevent"] = "0"
                // 所有 provider 的采集值都需要加入缓存
                val providerCollect = mutableMapOf<String, String>().apply {
                    extraParamProviders.forEach {
                        val key = it.key
                        // A whitelisted provider reports its value only if the config allows its
                        // key, and an empty string otherwise. Other providers always report their
                        // value, with null turned into an empty string.
                        val value = if (it.isWhiteListEnable) {
                            if (
                                reportConfig.isParamAllowed(it.key)
                            ) strOrUnknown(it.value) else ""
                        } else {
                            it.value.orEmpty()
                        }
                        put(key, value)
                    }
                }
                collectedParamCache.putAll(providerCollect)
                } catch (e: Exception) {
                    LogUtil.e("Exception when collecting data")
                }
                // The callback runs on the executor thread, not on the caller's thread.
                onCollectDone()
            }
        } catch (e: Exception) {
            LogUtil.e("Exception when collecting data")
        }
    }

    /**
     * 根据 provider 进行的变化，此处进行更新
     */
    fun updateCache(key: String, value: String) {
        val providerCollect =
            extraParamProviders.firstOrNull { it.key == key }
        // Only keys that belong to a registered provider are written, and any other key is
        // ignored.
        if (providerCollect != null) {
            collectedParamCache[key] = value
        }
    }
}
