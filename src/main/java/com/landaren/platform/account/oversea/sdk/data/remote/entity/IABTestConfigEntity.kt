/*
 * Saves an A/B test config's scene ID and value to the "passport_os_sp" preferences file and reads
 * them back as a pair. Both directions build their keys from spKey, so save and load must use the
 * same spKey.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import android.content.Context
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.utilities.PreferenceUtils

interface IABTestConfigEntity {
    val sceneId: String
    val configValue: String
    val spKey: String

    fun saveToLocal(context: Context?) {
        // With no context, the save is logged and skipped, and nothing is written.
        if (context == null) {
            LogUtils.e("Context is null when save ABTestConfig to local")
            return
        }

        // For spKey "x", the entries go under "x_sceneId" and "x_configKey". The config value uses
        // the "_configKey" suffix, which loadFromLocal reads back.
        PreferenceUtils.saveString(context, SP_NAME, "${spKey}_sceneId", sceneId)
        LogUtils.d("Saved sceneId: $sceneId")
        PreferenceUtils.saveString(context, SP_NAME, "${spKey}_configKey", configValue)
        LogUtils.d("Saved configValue: $configValue")
    }

    companion object {
        val SP_NAME = "passport_os_sp"

        fun loadFromLocal(context: Context?, spKey: String): Pair<String, String>? {
            try {
                if (context == null) {
                    LogUtils.e("Context is null when load ABTestConfig from local")
                    return null
                }

                // Returns null unless both entries exist. Otherwise the pair is (sceneId,
                // configValue).
                val sceneId = PreferenceUtils.getString(context, SP_NAME, "${spKey}_sceneId") ?: return null
                val configKey = PreferenceUtils.getString(context, SP_NAME, "${spKey}_configKey") ?: return null

                return Pair(sceneId, configKey)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d("Error loading from local storage", e)
                return null
            }
        }
    }
}
