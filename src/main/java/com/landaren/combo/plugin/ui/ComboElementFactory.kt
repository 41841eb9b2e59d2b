/*
 * Builds ComboElement objects with text, visibility and hint filled in, and can wrap the given
 * invocation in a time-based throttle.
 */
package com.landaren.combo.plugin.ui

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

object ComboElementFactory {
    @JvmOverloads
    fun baseElement(
        id: String,
        callback: (jsonObject: JSONObject, callback: INormalCallback?) -> Unit,
        text: String,
        visible: Boolean,
        hintText: String?,
        throttling: Long = 500L
    ): ComboElement {
        return ComboElement(id).apply {
            // A throttling of 0 keeps the invocation unwrapped, so every call reaches it.
            if (throttling == 0L) {
                this.invocation = callback
            } else {
                // Drop calls that arrive within the throttling window of the last accepted one
                var lastInvokeTime = 0L
                this.invocation = { jsonObject: JSONObject, normalCallback: INormalCallback? ->
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastInvokeTime > throttling) {
                        lastInvokeTime = currentTimeMillis
                        callback(jsonObject, normalCallback)
                    } else {
                        LogUtils.i("throttling $lastInvokeTime, $currentTimeMillis avoid bypass invocation")
                    }
                }
            }
            this.text = text
            this.visible = visible
            this.hintText = hintText
        }
    }
}
