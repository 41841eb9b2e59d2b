/*
 * Fills a slot that needs a JSON-and-callback handler. Both arguments are ignored, so the callback
 * is never invoked.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * Handler for the confirm dialog's notice element; does nothing.
 */
object ConfirmNoticeElementClick : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(data: JSONObject, callback: INormalCallback?) {
    }
}
