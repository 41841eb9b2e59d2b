/*
 * The texts that depend on the player's region: the server picks the region of the request and
 * hands out its texts in the game's language (URL id ipRegionLangDownload). Until they arrive, or
 * for a key they lack, a text is empty.
 */
package com.landaren.combo.language

import android.content.Context
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback

internal object MultiRegionManager {

    @Volatile
    private var regionStrings: Map<String, String> = emptyMap()

    fun setLanguage(context: Context, lang: String, update: (String, Map<String, String>) -> Unit) {
        ComboNetClient.default().requestWithUrlId("ipRegionLangDownload")
            .withRequestConfig { it.queries("lang" to lang) }
            .enqueue(object : ComboResponseCallback<Map<String, String>>() {
                override fun onSuccess(response: Map<String, String>?) {
                    regionStrings = response ?: emptyMap()
                    update(lang, regionStrings)
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    LogUtils.w("MultiRegionManager: region texts for $lang failed: $errCode ${t.message}")
                }
            })
    }

    fun getString(key: String): String = regionStrings[key] ?: ""
}
