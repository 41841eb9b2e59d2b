/*
 * Connects the HoYoLink SDK to the combo framework. init attaches the application, installs an
 * upload reporter and a launch listener, picks the SDK area from the package area, and reads two
 * float-icon colors from string resources. On a launch with a URI, the listener passes it to the
 * widget module and tries to turn the deferred deeplink query parameter into a flat JSON string in
 * deeplinkData. If that succeeds it notifies listeners, then reports the URI to attribution. The
 * setter, clear and getter share that same field, and the nested Dispatcher answers every function
 * name with a not-found result.
 */
package com.torvinor.module.hoyolink

import android.app.Application
import android.net.Uri
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.interf.IHoYoLinkModuleInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.PackageAreaEnvUtils
import com.landaren.sdk.hoyolink.HoYoLinkSDK
import com.landaren.sdk.hoyolink.const_.Area
import com.landaren.sdk.hoyolink.const_.IAppLaunchEvent
import com.landaren.sdk.hoyolink.const_.LaunchType
import org.json.JSONObject

/**
 * @ClassName HoYoLinkModule
 * @Description 米游链
 */
object HoYoLinkModule : IHoYoLinkModuleInternal {

    /**
     * Used both as the query parameter name read from the launch URI and as the notify key in
     * sendNotice.
     */
    const val DEFERRED_DEEPLINK_KEY = "deferred_deeplink"

    /**
     * An empty string means there is no deferred deeplink; otherwise it holds a JSON object
     * string.
     */
    @JvmField
    var deeplinkData = ""

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {
    }

    override fun onGameEnter(userId: String, region: String) {
    }

    override fun onGameExit() {
    }

    override fun onGameReconnection() {
    }

    override fun init(context: Application) {
        HoYoLinkSDK.attachApplication(context)
        HoYoLinkSDK.setDataUploadReporter(HoYoLinkUploadReporter())
        HoYoLinkSDK.registerAppLaunchListener(object : IAppLaunchEvent {
            override fun onAppLaunch(launchType: LaunchType, launchUri: Uri?) {
                val launchAppUri = launchUri?.toString()
                // A null or empty URI returns before any forwarding, so attribution keeps whatever
                // launch_app_uri it had before.
                if (launchAppUri.isNullOrEmpty()) {
                    return
                }
                //上报launch_app_uri给widget挂件使用
                ComboInternal.widgetModuleInternal()?.onAppLaunch(context, launchUri)
                //解析deferredDeeplink
                if (parseDeferredDeeplink(launchUri)) {
                    //当有deferredDeeplink时通知外部
                    sendNotice()
                }
                // 上报 最新 launchAppUri 给统计模块
                ComboInternal.attributionInternal()?.updateProviderValue("launch_app_uri", launchAppUri)

            }
        })
        val area = PackageAreaEnvUtils.getPackageArea(context)
        // The match ignores case; any other value leaves the SDK area unset and only logs a
        // warning.
        if (area.equals("os", false)) {
            HoYoLinkSDK.setCurrentArea(Area.OVERSEA)
        } else if (area.equals("cn", false)) {
            HoYoLinkSDK.setCurrentArea(Area.MAINLAND)
        } else {
            ComboLog.w("get package are error,get result:${area}")
        }

        // If a name is absent, getIdentifier gives 0 and getString(0) throws, so one missing color
        // skips setFloatIconColor entirely instead of failing init.
        try {
            var resId =
                context.resources.getIdentifier(
                    "combo_hoyolink_back_button_bg_color",
                    "string",
                    context.packageName
                )
            var backgroundColor =
                context.resources.getString(resId)
            resId =
                context.resources.getIdentifier(
                    "combo_hoyolink_back_button_text_color",
                    "string",
                    context.packageName
                )
            var textColor =
                context.resources.getString(resId)
            HoYoLinkSDK.setFloatIconColor(backgroundColor, textColor)
        } catch (e: Exception) {
            ComboLog.e("get resource error", e)
        }
    }

    override fun setEnvironment(env: Int) {
    }

    override fun setLanguage(lang: String) {
    }

    override fun clearDeferredDeeplink() {
        //清空deferredDeeplink
        deeplinkData = ""
    }

    /**
     * Maps the empty state to "{}" so callers always receive a JSON object string.
     */
    override fun getDeferredDeeplink(): String {
        //返回deferredDeeplink
        return if (deeplinkData.isEmpty()) "{}" else deeplinkData
    }

    override fun setDeferredDeeplink(params: String?) {
        //设置deferredDeeplink
        if (params.isNullOrEmpty()) {
            deeplinkData = ""
            return
        }
        try {
            val obj = JSONObject(params)
            // Only a non-empty object is kept: "{}" clears the field, and an array or non-JSON
            // text throws and clears it in the catch.
            if (obj.length() > 0) {
                deeplinkData = params
            } else {
                deeplinkData = ""
            }
            // The message shows deeplinkData after assignment, so it reads empty when "{}" was
            // passed.
            H5LogProxy.recordEvent(hashMapOf(
                "module" to "hoyolink",
                "function" to "setDeferredDeeplink",
                "msg" to "setDeferredDeeplink success, params is $deeplinkData"
            ))
        } catch (e: Exception) {
            deeplinkData = ""
            H5LogProxy.recordEvent(hashMapOf(
                "module" to "hoyolink",
                "function" to "setDeferredDeeplink",
                "msg" to "setDeferredDeeplink failed, params is $params, exception is ${e.message}"
            ))
        }
    }

    /**
     * 解析URL中的deferredDeeplink
     * @return 是否存在deferredDeeplink
     */
    internal fun parseDeferredDeeplink(launchUri: Uri?): Boolean {
        return try {
            // A missing parameter clears the old data and returns false from the function itself;
            // a null launchUri throws at !! and ends in the catch.
            val deferredDeeplink = launchUri!!.getQueryParameter(DEFERRED_DEEPLINK_KEY) ?: run {
                deeplinkData = ""
                return false
            }

            // 按&分割参数
            val paramList = deferredDeeplink.split("&")
                .dropLastWhile { it.isEmpty() }
                .map { param ->
                    // 按=分割键值对
                    val parts = param.split("=")
                    // The parameter value is already URL-decoded, so deferred_deeplink=a%3D1%26b
                    // gives "a=1&b", which becomes {"a":"1","b":""}; for "a=1=2" only "1" is kept.
                    val key = parts.first()
                    val value = parts.getOrNull(1) ?: ""
                    JSONObject().put(key, value)
                }

            // 将解析后的参数转换为JSONObject
            val paramsJSONObject = JSONObject()
            // A later duplicate key overwrites an earlier one, so "a=1&a=2" gives {"a":"2"}. An
            // empty parameter leaves no pairs after the trailing-empty drop, so "{}" is stored and
            // true is still returned.
            paramList.forEach { map ->
                map.keys().forEach { key ->
                    paramsJSONObject.put(key, map.get(key))
                }
            }
            // 存储解析后的参数
            deeplinkData = paramsJSONObject.toString()

            // 解析出来 deeplinkData 数据后，发送广播通知，外部模块进行处理
            true
        } catch (e: Exception) {
            // Any parsing failure drops earlier data and logs only the URI.
            deeplinkData = ""
            H5LogProxy.recordEvent(hashMapOf(
                "module" to "hoyolink",
                "function" to "parseDeferredDeeplink",
                "msg" to "url is $launchUri"
            ))
            false
        }
    }

    /**
     * 发送广播
     */
    internal fun sendNotice() {
        // Sends the same value getDeferredDeeplink returns, so a stored "{}" is sent as is.
        InvokeNotify.notify(DEFERRED_DEEPLINK_KEY, getDeferredDeeplink())
    }

    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            val paramsObj = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                else -> {
                    // A negative index means the caller registered no callback; otherwise it gets
                    // code -10 with the unknown name.
                    if (index >= 0) {
                        val callback = DefaultInvokeCallback(index, "", "")
                        callback.callback(-10, "no such method: $functionName found in combo.")
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val paramsObj = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            when (functionName) {
                else -> {}
            }
            // ret is the string "-10", and the message names the Dispatcher class.
            return """{"ret":"-10","msg":"no such method: $functionName found in ${this::class.java.name}"}"""
        }

    }
}
