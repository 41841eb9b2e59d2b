/*
 * Holds the client config map, loading it from a preference cache in init and refreshing it from
 * the network in pullClientConfig. Both take the "vals" entry of the parsed JSON and pass it to
 * ComboDataReportUtils. Only a successful pull notifies the registered callbacks and rewrites the
 * cache that the next init reads.
 */
package com.landaren.combo.config

import android.content.Context

import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo

import java.util.concurrent.CopyOnWriteArrayList

class ComboProdConfig {
    fun interface IConfigReadyCallback {
        fun whenReady(config: Map<String, Any>)
    }

    /**
     * Replaced whole rather than mutated, and it keeps its previous value when the parsed JSON has
     * no vals map.
     */
    var config:Map<String,Any> = mutableMapOf()
    /**
     * Copy-on-write lets callbacks be added or removed while onSuccess iterates over them.
     */
    private val configReadyCallbacks: CopyOnWriteArrayList<IConfigReadyCallback> = CopyOnWriteArrayList()

    fun boxConfig(){
    }

    fun init(context: Context){
        val builder = GsonUtils.toMaps(PreferenceTools.getString(context,"combo_client_config"))
        // When toMaps returns null or has no vals, config keeps its current value.
        config = builder?.get("vals") as Map<String, Any>? ?: config

        ComboDataReportUtils.setConfig(config)
    }

    fun pullClientConfig(context: Context, gameBiz: String) {
        ComboNetClient.default()
            .requestWithUrlId("comboConfigCenter")
            .withRequestConfig {
                it.sortQueries("biz_key" to gameBiz,"client_type" to SDKInfo.clientType.toString())
            }
            .enqueue(object : ComboResponseCallback<Any>() {
                override fun onSuccess(response: Any?) {
                    // A null body leaves config, callbacks and cache untouched.
                    if (response == null) {
                        return
                    }
                    val jsonStr = response.toString()
                    val builder = GsonUtils.toMaps(jsonStr)
                    config = builder?.get("vals") as Map<String, Any>? ?: config
                    // Callbacks run before the report config is set and before the response is
                    // cached.
                    configReadyCallbacks.forEach {
                        it.whenReady(config)
                    }
                    
                    // initialize report config
                    ComboDataReportUtils.setConfig(config)

                    // The raw response is cached, not just vals, matching what init parses.
                    PreferenceTools.saveString(context,"combo_client_config",jsonStr)
                }

                // A failure only logs, and config keeps its cached or default value.
                override fun onFailure(errCode: Int, t: Throwable) {
                    LogUtils.w("pullClientConfig error with:$errCode ${t.message}")
                }
            })
    }

    fun registerConfigReadyCallback(callback: IConfigReadyCallback) {
        configReadyCallbacks.add(callback)
    }

    fun unregisterConfigReadyCallback(callback: IConfigReadyCallback) {
        configReadyCallbacks.remove(callback)
    }
}
