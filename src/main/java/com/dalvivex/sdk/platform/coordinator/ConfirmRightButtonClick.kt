/*
 * Hands the data and callback straight to onRightButtonClick. When action is null, the click is
 * dropped and the callback is never called.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * Forwards the confirm dialog's right button click to the action.
 */
class ConfirmRightButtonClick(private val action: IConfirmAction?) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(data: JSONObject, callback: INormalCallback?) {
        action?.onRightButtonClick(data, callback)
    }
}
