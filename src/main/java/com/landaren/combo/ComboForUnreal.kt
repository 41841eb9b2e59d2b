/*
 * Bridges a native game engine and TorviNor: the engine calls invoke or invokeReturn, requests are
 * posted to the main thread for TorviNor, and results coming back through mCallback are routed by
 * function name to engine handlers through the native UnrealSendMessage. Requests with a callback
 * index are recorded in mCallbacks, so the matching result can be returned tagged with that index.
 * Init and first-login results that arrive before the engine asks for them are held in mInitCache
 * and mLoginCache and replayed on the next login_init or login_login call. init must run before
 * currentActivity, and the activity lifecycle hooks only forward to TorviNor.
 */
package com.landaren.combo

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.torvinor.framework.ComboCallback
import com.torvinor.framework.TorviNor
import com.torvinor.framework.base.SDKConfig
import com.landaRen.support.utils.AppStatusManager
import com.landaren.combo.bridge.ITransferBridge
import org.json.JSONException
import org.json.JSONObject

class ComboForUnreal : ITransferBridge {

    /**
     * Maps an engine-supplied callback index to the function name it waits for; invoke keeps at
     * most one index per name, and mCallback removes the entry once its result is delivered.
     */
    private val mCallbacks = HashMap<Int, String>()

    private lateinit var mCurrentActivity: Activity
    /**
     * invoke posts its TorviNor calls here, so they run on the main thread whatever thread the
     * engine calls from.
     */
    private val mMainHandler = Handler(Looper.getMainLooper())

    /**
     * Results held until the engine is ready: mInitCache keeps an early login_init result and
     * mLoginCache keeps the latest login_notify_login payload.
     */
    private var mInitCache: String? = null
    private var mLoginCache: String? = null

    // 是否初始化完成
    private var mIsInit = false

    /**
     * Routes each SDK result by function name. The branches are tried in order, so a name with a
     * registered index is answered as an invoke response even if it starts with web or download,
     * and only unregistered names reach the later branches.
     */
    private val mCallback = ComboCallback { funcName, result ->
        Log.d(TAG, "mCallback-->onResult: funcName :$funcName  result:$result")
        when {
            "login_init" == funcName -> synchronized(this@ComboForUnreal) { // 初始化
                // invoke sets mIsInit only when no init result was cached, so until then the
                // result is stored for invoke to replay.
                if (mIsInit) {
                    Log.d(TAG, "send init callback to Unreal")
                    UnrealSendMessage("MiHoYoSDK", "OnInitResponse", result)
                } else {
                    mInitCache = result
                }
            }
            TextUtils.isEmpty(funcName).not() && synchronized(mCallbacks) { mCallbacks.containsValue(funcName) } -> synchronized(mCallbacks) { // 有回调函数，返回出来
                // Only the first entry with this name is answered and removed; e.g. mCallbacks {7:
                // login_login} and a login_login result R send {"index":7,"data":R} and leave the
                // map empty.
                val it: MutableIterator<Map.Entry<Int, String>> = mCallbacks.entries.iterator()
                while (it.hasNext()) {
                    val (key, value) = it.next()
                    if (funcName.toString() == value) {
                        val json = JSONObject()
                        try {
                            json.putOpt("index", key)
                            json.putOpt("data", result)
                        } catch (e: JSONException) {
                            Log.e(TAG, "find funcName:$funcName,but the put index json error", e)
                        }
                        it.remove()
                        sendInvokeCallback(json.toString())
                        break
                    }
                }
            }
            // Stored rather than forwarded; the next login_login from invoke returns it in place
            // of a new SDK call.
            TextUtils.isEmpty(funcName).not() && "login_notify_login" == funcName -> { // 首次登录的消息缓存，不会主动回调，只会在login_login中返回
                Log.d(TAG, "login cache!")
                mLoginCache = result
            }
            TextUtils.isEmpty(funcName).not() && funcName.startsWith("web") -> { // webview
                sendWebCallback(result)
            }
            TextUtils.isEmpty(funcName).not() && funcName.startsWith("download") -> { // 下载
                sendDownloadCallback(funcName, result)
            }
            else -> { // 去掉非标准化的接口
                // Anything else is forwarded only when it has a notify_ name and a JSON result
                // whose ret prints as 0 or 0.0; all other results are dropped.
                var json: JSONObject? = null
                try {
                    json = JSONObject(result)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (null != json && TextUtils.isEmpty(funcName).not() && funcName.contains("notify_") &&
                    null != json.opt("ret") && ("0.0" == json.opt("ret").toString() || "0" == json.opt("ret").toString())
                ) {
                    val map = HashMap<String, String>()
                    // The event is the text after notify_, e.g. login_notify_logout gives event
                    // logout; data is sent in its string form, or as empty if absent.
                    val s = funcName.split("notify_")
                    map["event"] = s[1]
                    map["param"] = if (null == json.opt("data")) "" else json.opt("data").toString()
                    Log.d(TAG, "send OnNotificationCallback callback to Unreal")
                    UnrealSendMessage("MiHoYoSDK", "OnNotificationCallback", toJsonObj(map).toString())
                }
            }
        }
    }

    /**
     * 根据notify_后的事件名和data组装回调json
     */
    private fun getDataObj(funcName: String, jsonSource: JSONObject): String {
        // Builds {event, param} the same way as the notify branch of mCallback, except that param
        // keeps the data value itself rather than its string form, so a JSON object stays nested.
        val json = JSONObject()
        try {
            val s = funcName.split("notify_")
            json.putOpt("event", s.getOrElse(1) { funcName })
            json.putOpt("param", if (null == jsonSource.opt("data")) "" else jsonSource.opt("data"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    private fun sendDownloadCallback(funcName: String, result: String) {
        try {
            val json = JSONObject(result)
            // Download results with a non-zero or missing ret are not forwarded; a result that is
            // not valid JSON is only logged.
            if (null != json.opt("ret") && ("0.0" == json.opt("ret").toString() || "0" == json.opt("ret").toString())) {
                val dataObj = getDataObj(funcName, json)
                Log.d(TAG, "send OnDownloadNotificationCallback callback to Unreal :$dataObj")
                UnrealSendMessage("MiHoYoSDK", "OnDownloadNotificationCallback", dataObj)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun sendInvokeCallback(json: String) {
        Log.d(TAG, "send OnGetInvokeResponse callback to Unreal")
        UnrealSendMessage("MiHoYoSDK", "OnGetInvokeResponse", json)
    }

    /**
     * Web results are forwarded without any ret check, wrapped as {"module":"web","values":<raw
     * result string>}.
     */
    private fun sendWebCallback(data: String) {
        val onOtherNotifyCallback = "OnOtherNotifyCallback"
        Log.d(TAG, "send $onOtherNotifyCallback callback to Unreal")
        val json = JSONObject()
        try {
            json.putOpt("module", "web")
            json.putOpt("values", data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        UnrealSendMessage(MESSAGE_OBJ_NAME, onOtherNotifyCallback, json.toString())
    }

    /**
     * Copies each entry as a string field; a failing entry is logged and skipped, so the remaining
     * entries are still written.
     */
    private fun toJsonObj(map: Map<String, String>): JSONObject {
        val jsonObject = JSONObject()
        for (key in map.keys) {
            try {
                jsonObject.put(key, map[key])
            } catch (e: JSONException) {
                Log.d("toJsonObj", if (null == e.message) "" else e.message!!)
            }
        }
        return jsonObject
    }

    /**
     * Implemented in native code and bound through JNI; every result sent to the engine goes
     * through this call with a target object name, a handler name and a payload.
     */
    private external fun UnrealSendMessage(strObjName: String, strFuncName: String, strParam: String)

    /**
     * Must run before currentActivity, which otherwise throws because mCurrentActivity is
     * lateinit.
     */
    override fun init(activity: Activity) {
        Log.d(TAG, "init")
        mCurrentActivity = activity
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.AppStatus.STATUS_NORMAL)
        SDKConfig.instance.init(activity, mCallback)
        TorviNor.init()
    }

    /**
     * 基本所有的接口都是走这里
     * @param params json参数
     * @param index 回调索引的由unreal生成id，固定为int
     */
    fun invoke(funcName: String, params: String, index: Int) {
        Log.d(TAG, "invoke: funcName:$funcName params:$params index:$index")
        if (TextUtils.isEmpty(funcName)) {
            Log.d(TAG, "no such method $funcName")
            return
        }
        // 当登录成功后，用户拉起界面，会手动再调用login用来获取缓存
        if ("login_init" == funcName) synchronized(this) {
            if (!TextUtils.isEmpty(mInitCache)) {
                Log.d(TAG, "send init callback to Unreal")
                UnrealSendMessage("MiHoYoSDK", "OnInitResponse", mInitCache!!)
            } else {
                mIsInit = true
            }
            mMainHandler.post { TorviNor.invoke("all_game_init", params, index) }
            return
        } else if ("login_login" == funcName && !TextUtils.isEmpty(mLoginCache)) {
            try {
                // The cached login payload becomes the response itself with index added, then it
                // is cleared so it is used only once; if it is not valid JSON, the request falls
                // through to a normal SDK call.
                val json = JSONObject(mLoginCache)
                json.put("index", index)
                sendInvokeCallback(json.toString())
                mLoginCache = null
                return
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // -1 means the caller wants no indexed response. Any older index waiting for the same name
        // is dropped first, e.g. login_login at 3 then at 5 leaves only 5, so only the newest
        // caller is answered.
        if (index != -1) synchronized(mCallbacks) {
            val it: MutableIterator<Map.Entry<Int, String>> = mCallbacks.entries.iterator()
            while (it.hasNext()) {
                val (_, value) = it.next()
                if (funcName == value) {
                    it.remove()
                }
            }
            mCallbacks[index] = funcName
        }

        mMainHandler.post { TorviNor.invoke(funcName, params, index) }
    }

    /**
     * 直接返回值
     * @param params json参数
     */
    fun invokeReturn(funcName: String, params: String): String? {
        Log.d(TAG, "invokeReturn: funcName:$funcName params:$params")
        // An empty name is answered here with ret -10, stored as a string, instead of reaching
        // TorviNor.
        if (TextUtils.isEmpty(funcName)) {
            val map = HashMap<String, String>()
            map["ret"] = "-10"
            map["msg"] = "no such method $funcName"
            return toJsonObj(map).toString()
        }
        return TorviNor.invokeReturn(funcName, params)
    }

    /**
     * Lets other code send to any engine object and handler through the same native call.
     */
    override fun sendMessage(gameObject: String, funcName: String, message: String) {
        UnrealSendMessage(gameObject, funcName, message)
    }

    override fun currentActivity(): Activity {
        return mCurrentActivity
    }

    /**
     * This method and the lifecycle methods after it only forward each event to TorviNor and log
     * it; none of them touches this class's own state.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TorviNor.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult callback")
    }

    fun onNewIntent(intent: Intent?) {
        TorviNor.onNewIntent(intent)
        Log.d(TAG, "onNewIntent callback")
    }

    fun onStart() {
        TorviNor.onStart()
        Log.d(TAG, "onStart callback")
    }

    fun onResume() {
        TorviNor.onResume()
        Log.d(TAG, "onResume callback")
    }

    fun onRestart() {
        TorviNor.onRestart()
        Log.d(TAG, "onRestart callback")
    }

    fun onPause() {
        TorviNor.onPause()
        Log.d(TAG, "onPause callback")
    }

    fun onStop() {
        TorviNor.onStop()
        Log.d(TAG, "onStop callback")
    }

    fun onDestroy() {
        TorviNor.onDestroy()
        Log.d(TAG, "onDestroy callback")
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        TorviNor.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d(TAG, "onRequestPermissionsResult callback")
    }

    fun onAttachedToWindow() {
        TorviNor.onAttachedToWindow()
        Log.d(TAG, "onAttachedToWindow callback")
    }

    fun onDetachedFromWindow() {
        TorviNor.onDetachedFromWindow()
        Log.d(TAG, "onDetachedFromWindow callback")
    }

    fun onSaveInstanceState(outState: Bundle) {
        TorviNor.onSaveInstanceState(outState)
        Log.d(TAG, "onSaveInstanceState callback")
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        TorviNor.onConfigurationChanged(newConfig)
        Log.d(TAG, "Configuration callback")
    }

    fun onBackPressed() {
        TorviNor.onBackPressed()
        Log.d(TAG, "onBackPressed callback")
    }

    companion object {
        private const val TAG = "ComboForUnreal"
        /**
         * sendWebCallback uses this constant, while the other senders pass the same target name as
         * a literal.
         */
        private const val MESSAGE_OBJ_NAME = "MiHoYoSDK"
    }
}
