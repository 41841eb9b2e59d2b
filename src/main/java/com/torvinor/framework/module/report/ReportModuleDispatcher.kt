/*
 * Routes bridge calls by function name: "report_event" goes to ReportModule.reportEvents and
 * "set_info" goes to ReportModule.setInfo, with params passed as "" when null. An unknown name
 * answers -10 through DefaultInvokeCallback, but only when index is non-negative. invokeReturn
 * handles no names.
 */
package com.torvinor.framework.module.report

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback

import org.json.JSONObject

object `ReportModule$Dispatcher` : IComboDispatcher {
    override fun invoke(functionName: String, params: String?, index: Int) {
        try {
            JSONObject(params ?: "")
        } catch (ex: Exception) {
            JSONObject()
        }
        when (functionName) {
            "report_event" -> ReportModule.reportEvents(params ?: "")
            "set_info" -> ReportModule.setInfo(params ?: "")
            else -> {
                // A negative index means no callback is expected, so unknown names are then
                // ignored silently.
                if (index >= 0) {
                    DefaultInvokeCallback(
                        index,
                        "",
                        ""
                    )
                        .callback(
                            -10,
                            "no such method: $functionName found in combo."
                        )
                }
            }
        }
    }

    override fun invokeReturn(functionName: String, params: String?): String {
        val data = try {
            JSONObject(params ?: "")
        } catch (ex: Exception) {
            JSONObject()
        }
        // Every synchronous call gets this -10 JSON, whatever the function name.
        return "{" +
                "\"ret\":\"-10\"," +
                "\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"" +
                "}"
    }
}
