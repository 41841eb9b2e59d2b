/*
 * Gathers SDK-internal lookups and an event-report entry behind one dispatcher. invokeReturn maps
 * the SDK_INNER_GET_* names to getters that read account, config and SDK info and return plain
 * strings, while invoke handles only the report-event name. sdkInnerReportEvent parses a JSON
 * event and merges optional extension fields from cbody or cBody. It adds three account values,
 * hands everything to ComboTracker, and catches and logs any exception so the caller sees no
 * failure. The lifecycle overrides only log.
 */
package com.torvinor.framework

import android.app.Application
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import org.json.JSONObject

/**
 * combo内部模块。
 * 用于 SDK 内一些需要自闭环的基础功能组装。
 */
object InnerModule : IComboModuleInterfaceRoot {

    /**
     * These strings are the function names callers pass to Dispatcher; note that
     * SDK_INNER_GET_ROLE_ID matches the text sdk_inner_get_user_id.
     */
    const val SDK_INNER_GET_REGION = "sdk_inner_get_region"

    const val SDK_INNER_GET_ENV = "sdk_inner_get_env"

    const val SDK_INNER_GET_URL = "sdk_inner_get_url"

    const val SDK_INNER_GET_BIZ = "sdk_inner_get_gamebiz"

    const val SDK_INNER_GET_ROLE_ID = "sdk_inner_get_user_id"

    const val SDK_INNER_GET_LANG = "sdk_inner_get_lang"

    const val SDK_INNER_REPORT_EVENT = "sdk_inner_report_event"

    /**
     * A null or empty logInfo is only logged; nothing is tracked.
     */
    fun sdkInnerReportEvent(logInfo: String?) {
        if (!logInfo.isNullOrEmpty()) {
            try {
                com.torvinor.framework.utils.ComboLog.d("InnerModule.sdkInnerReportEvent raw: $logInfo")
                val root = JSONObject(logInfo)
                // Absent keys fall back to -1 for actionId and type, an empty name and stage 0, so
                // an event with no fields is still tracked with those values.
                val actionId = root.optInt("actionId", -1)
                val actionName = root.optString("actionName", "")
                val stage = root.optInt("stage", 0)
                val type = root.optInt("type", -1)

                com.torvinor.framework.utils.ComboLog.d("InnerModule.sdkInnerReportEvent parsed fields -> actionId=$actionId, actionName=$actionName, stage=$stage, type=$type")


                val extParams = HashMap<String, Any>()
                val hasLower = root.has("cbody")
                val hasUpper = root.has("cBody")
                // When both spellings are present the lowercase cbody wins; for
                // {"cbody":{"a":1},"cBody":{"b":2}} only a is merged.
                if (hasLower || hasUpper) {
                    val cbodyAny: Any = if (hasLower) root.get("cbody") else root.get("cBody")
                    val extType = object : com.google.gson.reflect.TypeToken<HashMap<String, Any>>() {}.type
                    // A nested object is turned back into text and parsed the same way as the
                    // string case; other value kinds, such as an array or a number, leave
                    // extParams empty.
                    when (cbodyAny) {
                        is JSONObject -> {
                            // 直接将对象转为字符串再反序列化为 HashMap
                            com.landaren.combo.utils.JSONHelper.fromJSON(cbodyAny.toString(), extType)?.let { extParams.putAll(it) }
                        }
                        is String -> {
                            // 支持字符串形式的 JSON
                            com.landaren.combo.utils.JSONHelper.fromJSON(cbodyAny, extType)?.let { extParams.putAll(it) }
                        }
                        else -> {
                            // 其他类型忽略，不影响主流程
                        }
                    }
                }

                com.torvinor.framework.utils.ComboLog.d("InnerModule.sdkInnerReportEvent extParams size: ${extParams.size}")

                // accountModule() is read once per field, and each null result falls back to an
                // empty string; userId comes from roleId, platformPayType from accountType and
                // serverId from accountId.
                val userId = com.landaren.combo.MHYCombo.accountModule()?.roleId ?: ""
                val platformPayType = com.landaren.combo.MHYCombo.accountModule()?.accountType ?: ""
                val serverId = com.landaren.combo.MHYCombo.accountModule()?.accountId ?: ""

                com.landaren.combo.tracer.ComboTracker.log(
                    object : com.landaren.combo.tracer.ComboTraceEvent(actionId, actionName, type, stage) {
                    },
                    userId,
                    platformPayType,
                    serverId,
                    if (extParams.isEmpty()) null else extParams
                )
                com.torvinor.framework.utils.ComboLog.d("InnerModule.sdkInnerReportEvent tracked: actionId=$actionId, actionName=$actionName, stage=$stage, type=$type, extParamsSize=${extParams.size}, userIdPresent=${userId.isNotEmpty()}")
            } catch (e: Exception) {
                // 即使解析失败，也不要影响主流程，只记录到日志
                com.torvinor.framework.utils.ComboLog.d("InnerModule.sdkInnerReportEvent parse/track exception", e)
            }
        } else {
            com.torvinor.framework.utils.ComboLog.d("InnerModule.sdkInnerReportEvent called with empty logInfo")
        }
    }

    fun sdkInnerGetRoleID(): String {
        return ComboInternal.accountChannelInternal().roleId
    }

    fun sdkInnerGetGameBiz(): String {
        return SDKInfo.gameBiz()
    }

    fun sdkInnerGetUrl(key: String): String {
        // A key with no URL in the current config yields an empty string instead of null.
        return ConfigCenter.currentConfig().optUrl(key) ?: ""
    }

    /**
     * The region is read from the account channel's serverId.
     */
    fun sdkInnerGetRegion(): String {
        return ComboInternal.accountChannelInternal().serverId
    }

    fun sdkInnerGetEnv(): String {
        return SDKInfo.envInfo.env.toString()
    }

    fun sdkInnerGetLang(): String {
        return SDKInfo.callerInfo.language
    }

    /**
     * 同步调入
     */
    object Dispatcher : IComboDispatcher {

        override fun invoke(functionName: String, params: String?, index: Int) {
            val jsonObjectParams = params.orEmpty()
            var jsonObject = try {
                JSONObject(jsonObjectParams)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                // Only the report-event name is handled here; the raw params string, not the
                // parsed object, is passed as the event JSON.
                SDK_INNER_REPORT_EVENT -> {
                    sdkInnerReportEvent(jsonObjectParams)
                    return
                }
            }
            // An unhandled name with a non-negative index gets code -10 through the callback at
            // that index; a negative index gets nothing.
            if (index >= 0) {
                DefaultInvokeCallback(index, "", "").callback(
                    -10,
                    "no such method: $functionName found in combo."
                )
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val jsonObjectParams = params.orEmpty()
            var jsonObject = try {
                JSONObject(jsonObjectParams)
            } catch (e: Exception) {
                JSONObject()
            }
            // Known names return the bare value, not a JSON wrapper; only unknown names get the
            // error JSON.
            return when (functionName) {
                SDK_INNER_GET_REGION -> {
                    sdkInnerGetRegion().toString()
                }
                SDK_INNER_GET_ENV -> {
                    sdkInnerGetEnv().toString()
                }
                SDK_INNER_GET_URL -> {
                    // The raw params string is itself the config key; a call with params login
                    // looks up optUrl("login").
                    sdkInnerGetUrl(jsonObjectParams).toString()
                }
                SDK_INNER_GET_BIZ -> {
                    sdkInnerGetGameBiz().toString()
                }
                SDK_INNER_GET_ROLE_ID -> {
                    sdkInnerGetRoleID().toString()
                }
                SDK_INNER_GET_LANG -> {
                    sdkInnerGetLang().toString()
                }
                else -> "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"}"
            }
        }

    }

    /**
     * The three lifecycle overrides only write a debug log and change no state.
     */
    override fun init(context: Application) {
        // 内部模块暂时不需要初始化操作
        com.torvinor.framework.utils.ComboLog.d("InnerModule.init called")
    }

    override fun setEnvironment(env: Int) {
        // 内部模块暂时不需要处理环境配置
        com.torvinor.framework.utils.ComboLog.d("InnerModule.setEnvironment env=$env")
    }

    override fun setLanguage(lang: String) {
        // 内部模块暂时不需要处理语言配置
        com.torvinor.framework.utils.ComboLog.d("InnerModule.setLanguage lang=$lang")
    }

}
