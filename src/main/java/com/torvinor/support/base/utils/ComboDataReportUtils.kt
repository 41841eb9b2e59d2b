/*
 * Keeps shared reporting state (a function blacklist, account map and role string) in companion
 * fields that the setters overwrite. report reads this state to assemble a map describing one
 * invoke, invokeReturn or callback event. The blacklist and identity should be set before report
 * is called, or their current values are used.
 */
package com.torvinor.support.base.utils

import android.text.TextUtils

@Deprecated("旧invoke/invokeReturn上报")
class ComboDataReportUtils {
    companion object {
        var blackList: List<String> = ArrayList()
        var accountInfo: Map<String, Any?>? = mutableMapOf()
        var roleInfo: String? = ""
        const val ACTION_INVOKE = "invoke"
        const val ACTION_INVOKE_RETURN = "invokeReturn"
        const val ACTION_CALLBACK = "callback"

        fun report(
            action: String,
            funcName: String,
            params: String? = null,
            result: String? = null
        ) {
            // A blacklisted function name produces no data at all.
            if(blackList.contains(funcName))return
            // Optional entries are added only when present: null params or result, an empty or
            // null account, and an empty or null role are all left out.
            val data = mutableMapOf<String, Any?>(
                "function" to funcName,
                "action" to action
            )
            if (params != null) {
                data["parameters"] = params
            }
            if (result != null) {
                data["result"] = result
            }
            if (!accountInfo.isNullOrEmpty()) {
                data["account"] = accountInfo
            }
            if (!TextUtils.isEmpty(roleInfo)) {
                data["role"] = roleInfo
            }
        }

        /**
         * Expects the config shape report_black_list → key → list of names; any other shape leaves
         * the current blacklist unchanged.
         */
        fun setConfig(config: Map<String, Any?>) {
            (config["report_black_list"] as? Map<String, Any>)?.let { reportBlackList ->
                (reportBlackList["key"] as? List<String>)?.let {
                    blackList = it
                }
            }
        }


        fun setAccount(data:Map<String,Any?>?){
            accountInfo = data
        }
        fun setRole(data: String?){
            roleInfo = data
        }
    }
}
