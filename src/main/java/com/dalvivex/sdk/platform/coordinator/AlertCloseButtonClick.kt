/*
 * Passes the JSON data and callback on unchanged. When action is null, the click is dropped and
 * the callback is never invoked.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * Forwards the alert's close button click to the action.
 */
class AlertCloseButtonClick(private val action: IAlertAction?) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(data: JSONObject, callback: INormalCallback?) {
        action?.onCloseButtonClick(data, callback)
    }
}
