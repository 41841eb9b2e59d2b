/*
 * Routes string-named calls with JSON parameters to ReplaceableUIModule. Null or unparsable input
 * falls back to an empty object, so missing keys read as empty strings or zero. Asynchronous calls
 * answer through a DefaultInvokeCallback tied to the caller's index, while synchronous calls only
 * ever produce an error payload.
 */
package com.landaren.combo.plugin.ui

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import org.json.JSONObject

internal object `ReplaceableUIModule$Dispatcher`: IComboDispatcher {
    override fun invoke(functionName: String, params: String?, index: Int) {
        val realParams = params ?: ""
        // A null params becomes "" and then fails to parse, like any malformed text, leaving an
        // empty JSONObject; the optString and optInt reads below then give "" and 0 instead of
        // throwing.
        val jo = try {
            JSONObject(realParams)
        } catch (e: Exception) {
            JSONObject()
        }

        when(functionName) {
            "plugin_register" -> {
                val name = jo.optString("event_name")
                ReplaceableUIModule.registerPluginUIForInvoke(uiName = name)
            }
            "plugin_do_action" -> {
                val name = jo.optString("event_name")
                val actionIndex = jo.optInt("action_index")
                val params = jo.optString("action_params")
                // The callback carries the caller's index, so the module's result is reported
                // against that same invocation.
                val cb = DefaultInvokeCallback(index, "plugin_do_action", "ui")
                ReplaceableUIModule.doActionForInvoke(uiName = name, index = actionIndex, params = params, callback = cb)
            }
            else -> {
                // A negative index means no reply is wanted, so an unknown name is dropped
                // silently; otherwise the caller receives code -10.
                if (index >= 0) {
                    DefaultInvokeCallback(index, "", "").callback(
                        -10,
                        "no such method: $functionName found in combo."
                    )
                }
            }
        }
    }

    override fun invokeReturn(functionName: String, params: String?): String {
        val realParams = params ?: ""
        val jo = try {
            JSONObject(realParams)
        } catch (e: Exception) {
            JSONObject()
        }
        // Every function name, known or not, gets this -10 error string, naming this dispatcher's
        // JVM class.
        return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${javaClass.name}\"}"
    }
}
