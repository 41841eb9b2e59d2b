/*
 * Lets subclasses react to activity creation and new intents, and registers or removes a device's
 * push alias on the backend. Construction registers a lifecycle observer that routes those two
 * activity events to overridable hooks, which do nothing here. reportAlias and serverDelAlias
 * check their inputs, build the same signed form payload and POST it, differing only in the URL
 * id, then report the outcome through a Boolean callback. The alias strategy is kept in aliasType,
 * which setAliasType parses from a string.
 */
package com.torvinor.module.push

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools
import com.landaRen.support.utils.Tools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IPushModuleInternal
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import org.json.JSONException
import org.json.JSONObject
import java.util.Observable

@Suppress("UNCHECKED_CAST")
abstract class BasePushModuleImpl : IPushModuleInternal {

    companion object {
        // 0 不自己设置alias
        const val NOT_AUTO_SEND_ALIAS = 0

        // 1 sdk client设置
        const val CLIENT_AUTO_SEND_ALIAS = 1

        // 2 sdk server设置
        const val SERVER_AUTO_SEND_ALIAS = 2

    }

    /**
     * 设置alias的策略
     * 0--SDK不做任何事情，不做任何处理，由接入Push的地方自行管理alias，同步到服务器
     * 1--SDK本身自己设置alias，并且同步到Push服务以及服务器
     * 2--SDK本身自己不设置alias，通知业务服务器在登录的时候设置alias
     */
    var aliasType: Int = NOT_AUTO_SEND_ALIAS


    fun String?.getLongSaft(): Long {
        // Null or empty input yields 1, not 0; otherwise toLong is used, so "12" gives 12L and a
        // non-numeric string such as "abc" throws NumberFormatException.
        return if (TextUtils.isEmpty(this)) 1 else this!!.toLong()
    }

    override fun init(context: Application) {
        //do nothing
    }

    /**
     * 解析字符串为map
     */
    fun json2Map(pushObject: String?): Map<String, Any> {
        // LinkedHashMap keeps keys in the order JSONObject.keys() returns them; values are stored
        // raw, so nested objects stay JSONObject and JSON nulls stay JSONObject.NULL.
        val map: MutableMap<String, Any> = LinkedHashMap()
        var jsonObject: JSONObject
        // If the text is not a valid JSON object, the constructor throws, the JSONException is
        // swallowed and an empty map is returned.
        try {
            jsonObject = JSONObject(pushObject)
            val iterator = jsonObject.keys()
            var key: String
            var value: Any
            while (iterator.hasNext()) {
                key = iterator.next() as String
                value = jsonObject[key]
                map[key] = value
            }

        } catch (e: JSONException) {
        }

        return map
    }

    /**
     * Runs when every subclass instance is constructed, so each instance registers its own
     * observer and nothing here removes it. Statuses are matched by identity, and any status other
     * than these two is ignored.
     */
    init {
        LifecycleManager.registerActivityObserver { _: Observable?, arg: Any? ->
            if (arg === ActivityStatus.ON_NEW_INTENT) {
                // The cast is needed to read intentData, and a missing intent reaches onNewIntent
                // as null.
                onNewIntent((arg as ActivityStatus).intentData?.intent)
            } else if (arg === ActivityStatus.ON_CREATE) {
                onActivityInit()
            }
        }
    }

    open fun onActivityInit() {}

    open fun onNewIntent(intent: Intent?) {}

    /**
     * 绑定Alias 服务端
     */
    fun reportAlias(deviceToken: String?, uid: String? = PushUtils.getRoleId(), callback: (Boolean) -> Unit) {
        if (TextUtils.isEmpty(deviceToken)) {
            ComboLog.e("report alias failed ,the device token is empty")
            callback(false)
            return
        }
        if (TextUtils.isEmpty(uid)) {
            ComboLog.e("report alias ,because the uid is null")
            callback(false)
            return
        }
        val region = PushUtils.getRegion()
        if (TextUtils.isEmpty(region)) {
            ComboLog.e("report alias failed,because the region is null")
            callback(false)
            return
        }
        // ts is Unix seconds, so 1700000000123 ms becomes 1700000000.
        val map: MutableMap<String, Any> = HashMap()
        map["app_id"] = SDKInfo.getEnvInfo().appId
        map["channel_id"] = SDKInfo.getChannelId()
        map["device_token"] = deviceToken!!
        map["ts"] = System.currentTimeMillis() / 1000L
        map["alias"] = uid!!
        map["region"] = region!!
        map["device_id"] = SDKInfo.deviceId()
        // The signature covers only the fields added before this line, so "sign" is not part of
        // the signed data and any field added after it would go out unsigned.
        val sign = Tools.signNew(map, SDKInfo.getEnvInfo().appKey)
        map["sign"] = sign
        ComboNetClient.default().requestWithUrlId("pushSetAlias")
            .withRequestConfig { builder: OkHttpRequestBuilder ->
                builder.post(map)
                ComboNetClient.fullCommonHeader(builder)
            }.enqueue(object : ComboResponseCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    callback(true)
                }

                override fun onFailure(errorCode: Int, throwable: Throwable) {

                    ComboLog.e("report alias error , code : $errorCode , msg : ${throwable.message}")

                    callback(false)
                }

            })
    }

    /**
     * 解绑Alias 服务端
     * deviceToken 推送服务SDK返回值
     * uid 角色Uid/uid
     */
    fun serverDelAlias(deviceToken: String?, uid: String? = PushUtils.getRoleId(), callback: (Boolean) -> Unit) {
        if (TextUtils.isEmpty(deviceToken)) {
            ComboLog.e("del alias failed ,the device token is empty")
            callback(false)
            return
        }
        if (TextUtils.isEmpty(uid)) {
            ComboLog.e("del alias ,because the uid is null")
            callback(false)
            return
        }
        val region = PushUtils.getRegion()
        if (TextUtils.isEmpty(region)) {
            ComboLog.e("del alias failed,because the region is null")
            callback(false)
            return
        }
        // The map is typed with Any? values, so it is cast to Map<String, Any> for signNew, whose
        // parameter does not accept nullable values.
        val map: MutableMap<String, Any?> = HashMap()
        map["app_id"] = SDKInfo.getEnvInfo().appId
        map["channel_id"] = SDKInfo.getChannelId()
        map["device_token"] = deviceToken!!
        map["ts"] = System.currentTimeMillis() / 1000L
        map["alias"] = uid!!
        map["region"] = region!!
        map["device_id"] = SDKInfo.deviceId()

        val sign = Tools.signNew(map as Map<String, Any>, SDKInfo.getEnvInfo().appKey)
        map["sign"] = sign
        ComboNetClient.default().requestWithUrlId("pushDelAlias")
            .withRequestConfig { builder: OkHttpRequestBuilder ->
                builder.post(map)
                ComboNetClient.fullCommonHeader(builder)
            }.enqueue(object : ComboResponseCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    callback(true)
                }

                override fun onFailure(errorCode: Int, throwable: Throwable) {
                    ComboLog.e("del alias error , code : $errorCode , msg : ${throwable.message}")
                    callback(false)
                }

            }
            )
    }


    /**
     * NOT_AUTO_SEND_ALIAS is passed as the fallback value, and there is no range check, so a
     * number outside 0 to 2 is stored as it is.
     */
    override fun setAliasType(alias: String?) {
        ComboLog.i("push module call :setAliasType")
        aliasType = FrameworkTools.stringToIntSafely(alias, NOT_AUTO_SEND_ALIAS)
    }
}
