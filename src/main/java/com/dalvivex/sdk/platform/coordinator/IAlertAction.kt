package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * What a caller of the common alert does when the user leaves it: action gets OPTION_CLOSE or
 * OPTION_CONFIRM. The element forms pass the button's payload on and report the same options.
 */
interface IAlertAction {

    fun action(option: Int)

    fun onCloseButtonClick(data: JSONObject, callback: INormalCallback?) {
        action(OPTION_CLOSE)
    }

    fun onConfirmButtonClick(data: JSONObject, callback: INormalCallback?) {
        action(OPTION_CONFIRM)
    }

    companion object {
        const val OPTION_CLOSE = 0
        const val OPTION_CONFIRM = 1
    }
}
