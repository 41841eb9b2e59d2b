/*
 * Fills a slot that needs a JSON-and-callback handler. It ignores both arguments and never invokes
 * the callback.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * Handler for the common loading toast; does nothing.
 */
object CommonLoadingToastClick : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(data: JSONObject, callback: INormalCallback?) {
    }
}
