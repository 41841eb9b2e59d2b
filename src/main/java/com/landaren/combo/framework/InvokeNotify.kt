/*
 * Sends named events to the Unity side through the transfer bridge as a JSON string with "event"
 * and "param" keys. The map and pair overloads first serialise their data into a JSON object
 * string, which becomes "param", so the receiver gets it nested as a string rather than an object.
 */
package com.landaren.combo.framework

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.bridge.TransferBridgeFactory
import org.json.JSONObject

/**
 * 支持 Invoke 通道的异步回调，用于通知 Unity 客户端进行回调操作
 */
internal object InvokeNotify {

    private fun notifyInternal(notifyEventName: String, param: String) {
        val json = JSONObject().apply {
            putOpt("event", notifyEventName)
            putOpt("param", param)
        }

        LogUtils.d("combo_invoke send OnNotificationCallback callback to Unity: $notifyEventName [${param}]")
        TransferBridgeFactory.loadITransferBridge().sendMessage(
            "MiHoYoSDK",
            "OnNotificationCallback",
            json.toString()
        )
    }

    fun notify(notifyEventName: String, singleProperty: String) {
        notifyInternal(notifyEventName, singleProperty)
    }

    fun notify(notifyEventName: String, data: Map<String, Any?>) {
        notify(notifyEventName, *data.toList().toTypedArray())
    }

    /**
     * putOpt drops pairs whose value is null, so a null-valued key is absent from param instead of
     * appearing as JSON null.
     */
    fun notify(method: String, vararg data: Pair<String, Any?>) {
        val json = JSONObject().apply {
            data.forEach {
                putOpt(it.first, it.second)
            }
        }
        notifyInternal(method, json.toString())
    }
}
