/*
 * Hands the data and callback straight to onConfirmButtonClick. A null action means the callback
 * is never called and nothing happens.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * Forwards the alert's confirm button click to the action.
 */
class AlertConfirmButtonClick(private val action: IAlertAction?) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(data: JSONObject, callback: INormalCallback?) {
        action?.onConfirmButtonClick(data, callback)
    }
}
