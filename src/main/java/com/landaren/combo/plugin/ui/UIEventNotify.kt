/*
 * Forwards UI lifecycle notifications to the game layer. Each public method tags its parameter
 * string with one fixed event name and sends it to a fixed receiver through the transfer bridge.
 */
package com.landaren.combo.plugin.ui

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.bridge.TransferBridgeFactory

internal object UIEventNotify {
    
    private fun notifyInternal(notifyEventName: String, param: String) {
        LogUtils.d("combo_invoke send UI event notify to Unity")
        // The bridge is fetched on every call rather than held here, and the parameter string is
        // passed through unchanged.
        TransferBridgeFactory.loadITransferBridge().sendMessage("MiHoYoSDKUIEvent", notifyEventName, param)
    }

    fun notifyUpdateEvent(params: String) = notifyInternal(EventName.ON_UPDATE_UI, params)

    fun notifyShowEvent(params: String) = notifyInternal(EventName.SHOW_UI, params)

    fun notifyHideEvent(params: String) = notifyInternal(EventName.CLOSE_UI, params)

    private object EventName {
        /**
         * UI 打开
         */
        const val SHOW_UI = "OnShowUI"

        /**
         * UI 数据更新
         */
        const val ON_UPDATE_UI = "OnUpdateUI"

        /**
         * UI 关闭
         */
        const val CLOSE_UI = "OnCloseUI"
    }
}
