package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * What a caller of the common two-button confirm does on each button.
 */
interface IConfirmAction {

    fun onLeftButtonClick(data: JSONObject, callback: INormalCallback?)

    fun onRightButtonClick(data: JSONObject, callback: INormalCallback?)
}
