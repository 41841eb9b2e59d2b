/*
 * Builds event records for SDK function calls, return values, notifications and callbacks, and
 * passes them to H5LogProxy.recordEvent. Every public report method funnels into reportInternal.
 * It returns early during global auto-test and logs instead of recording when the event name is
 * blacklisted. Otherwise it fills a map with the module, event name, parameters, account JSON from
 * the current login data, the stored role info, the SDK version and any caller-supplied extra
 * pairs. Role info is shared state that stays in every later event until it is cleared or
 * replaced.
 */
package com.landaren.combo

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONObject

object SDKInternalTracer {

    /**
     * Set by setGameRoleInfo and reset by clearGameRoleInfo; while it is null, events carry no
     * combo_role key.
     */
    private var roleInfo: String? = null


    // 这些事件不上报
    private val reportBlackList = listOf(
        "report_report_event",
        "download_update_progress",
        "h5log_upload",
        "login_has_scan_func",
        "vox_update_self_position",
        "vox_get_send_audio_stream_level",
        "vox_get_recv_audio_stream_level",
        "update_self_position",
        "get_send_audio_stream_level",
        "get_recv_audio_stream_level"
    )

    fun init() {

    }

    fun setGameRoleInfo(roleInfo: String?) {
        this.roleInfo = roleInfo
    }

    fun clearGameRoleInfo() {
        this.roleInfo = null
    }

    fun reportInvoke(index: Int, funcName: String, invokeParams: String) {
        reportInternal("function", funcName, invokeParams, "combo_index" to index)
    }

    fun reportNotify(notifyParam: String) {
        reportInternal("notify", "notify", notifyParam)
    }

    /**
     * Passes null parameters, so callback events never contain combo_param.
     */
    fun reportCallback(index: Int, funcName: String, callback: String) {
        reportInternal("callback", funcName, null, "combo_index" to index, "combo_callback" to callback)
    }

    /**
     * Uses the same "function" module as reportInvoke, but adds combo_result instead of
     * combo_index.
     */
    fun reportInvokeReturn(funcName: String?, invokeParams: String?, result: String?) {
        reportInternal("function", funcName, invokeParams, "combo_result" to result)
    }

    private fun reportInternal(
        actionName: String,
        funcName: String?,
        invokeParams: String?,
        vararg extra: Pair<String, Any?>
    ) {
        // When launchInternal returns null, the comparison with true is false and reporting
        // continues.
        val internal = ComboInternal.launchInternal()
        if (internal?.isGlobalAutoTest() == true) {
            return
        }

        // 黑名单过滤操作
        if (!reportBlackList.contains(funcName)) {
            val map = HashMap<String, Any?>().apply {
                put("module", actionName)
                put("event_name", funcName)
                // combo_param first holds the raw string. For login_pay under an oversea config,
                // it is replaced by re-serialized JSON without amount and price_tier. If the
                // parsing or the config lookup throws, the raw string stays.
                invokeParams?.let {
                    put("combo_param", it)
                    // 海外版从入参中去除 amount 和 price_tier
                    if (TextUtils.equals(funcName, "login_pay")) {
                        try {
                            if (ConfigCenter.currentConfig().isOversea()) {
                                val jsonObject: JsonObject = Gson().fromJson(invokeParams, JsonObject::class.java)
                                jsonObject.remove("amount")
                                jsonObject.remove("price_tier")
                                put("combo_param", jsonObject.toString())
                            }
                        } catch (e: Throwable) {
                        }
                    }
                }
                getAccountInfo()?.let { put("combo_account", it) }
                roleInfo?.let { put("combo_role", it) }
                put("sdk_version", SDKInfo.getComboVersion())
                // Extra pairs are added last, so one sharing a key with a standard field would
                // overwrite it. Null values are stored as-is.
                extra.forEach {
                    put(it.first, it.second)
                }
            }
            H5LogProxy.recordEvent(map)
        } else {
            ComboLog.d("funcName in reportBlackList, actionName:$actionName funcName:$funcName invokeParams:$invokeParams extra:$extra")
        }
    }

    /**
     * Returns null when there is no login data, so combo_account is omitted. is_new_register is
     * added only when isNewAccount is non-null.
     */
    private fun getAccountInfo(): String? {
        val loginData = ComboInternal.accountChannelInternal().loginData ?: return null
        val jsonObject = JSONObject()
        jsonObject.put("open_id", loginData.openId)
        jsonObject.put("combo_token", loginData.token)
        jsonObject.put("account_type", loginData.accountType)
        jsonObject.put("data", loginData.data)
        jsonObject.put("guest", loginData.guest)
        jsonObject.put("channel_token", loginData.channelToken)
        loginData.isNewAccount?.let { jsonObject.put("is_new_register", it) }
        return jsonObject.toString()
    }
}
