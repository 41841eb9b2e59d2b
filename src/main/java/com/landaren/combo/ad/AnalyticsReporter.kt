/*
 * Wraps Firebase Analytics for the combo layer. Dispatcher takes calls named by string, with JSON
 * or raw-string parameters, and turns them into typed calls on one FirebaseAnalytics instance.
 * Collection is forced off in initAnalysis, switched on by onLogin and off by onLogout, and
 * setCollectionEnable is ignored while logged out. So init has to run before login, and both
 * before anything reaches Firebase. Two recursive helpers convert event payloads and default
 * parameters from JSON to Bundle, and AnalyticsBlacklistHelper can suppress events, the instance
 * id and collection.
 */
package com.landaren.combo.ad

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.google.android.gms.tasks.Tasks
import com.google.firebase.analytics.FirebaseAnalytics
import com.landaren.combo.ad.consent.ConsentManager
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.DefaultInvokeCallback
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

object AnalyticsReporter : IAdReport {
    /**
     * Null until initAnalysis runs; every forwarding call uses ?. so calls made before that are
     * dropped silently.
     */
    private var mAnalytics: FirebaseAnalytics? = null
    /**
     * Set by onLogin and cleared by onLogout; setCollectionEnable does nothing while this is
     * false.
     */
    private var isUserAlreadyLogin = false

    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            val nonNullParams = params ?: ""
            // Malformed or missing params give an empty JSONObject, so the branches that read
            // fields from json still run, just with empty fields.
            val json: JSONObject = try {
                JSONObject(nonNullParams)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                IAdReport.InvokeName.LOG_EVENT -> trackEvent(
                    json.optString("event"),
                    json.optJSONObject("ext")
                )
                // These three branches take the raw params string, not the parsed JSON object.
                IAdReport.InvokeName.SET_COLLECTION_ENABLE -> {
                    enableAnalytics(nonNullParams)
                }
                IAdReport.InvokeName.SET_DEFAULT_PARAMETERS -> {
                    configDefaultParams(nonNullParams)
                }
                IAdReport.InvokeName.SET_USER_ID -> {
                    configUserId(nonNullParams)
                }
                IAdReport.InvokeName.SET_USER_PROPERTY ->
                    configUserProps(json.optString("name"), json.optString("property"))
                else -> {
                    // Only a non-negative index gets the -10 error callback; otherwise an unknown
                    // name is ignored silently.
                    if (index >= 0) {
                        DefaultInvokeCallback(index, "", "").callback(
                            -10, "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val json: JSONObject = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            // Supports no names at all: every call returns the -10 error JSON naming the function
            // and this class.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${javaClass.name}\"}"
        }
    }

    fun trackEvent(event: String?, ext: JSONObject?) {
        if (null == event) {
            return
        }
        logEvent(event, jsonToValueBundle(ext))
    }

    fun enableAnalytics(enable: String?) {
        // Only the exact string "1" enables; "true", "0" or null all request disabling.
        setCollectionEnable(enable == "1")
    }

    fun configDefaultParams(params: String?) {
        // Null or empty input clears the defaults by passing null; invalid JSON is only printed,
        // and no call reaches Firebase.
        if (null == params || TextUtils.isEmpty(params)) {
            setDefaultEventParameters(null)
            return
        }
        try {
            setDefaultEventParameters(jsonToBundle(JSONObject(params)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun configUserId(obj: String?) {
        if (obj == null) {
            return
        }
        setUserId(obj)
    }

    fun configUserProps(name: String?, property: String?) {
        if (name == null || property == null) {
            return
        }
        setUserProperty(name, property)
    }

    override fun getFirebaseAppInstanceId(timeout: Long): String? {
        // Returns null before initAnalysis or when the blacklist applies.
        val firebaseAnalytics: FirebaseAnalytics = mAnalytics ?: return null
        if (AnalyticsBlacklistHelper.isInBlacklist()) {
            return null
        }

        // Blocks the calling thread for up to timeout seconds; Tasks.await throws if the task
        // fails or times out, so callers must handle that.
        return Tasks.await(firebaseAnalytics.appInstanceId, timeout, TimeUnit.SECONDS)
    }

    override fun refreshBlacklistConfig(enableBlacklist: Boolean, blacklistVersion: Int) {
        AnalyticsBlacklistHelper.init(enableBlacklist, blacklistVersion)
    }

    override fun checkAndShowConsentBanner(level: String, callback: IInvokeCallback) {
        ConsentManager.checkAndShowConsentBanner(level, callback)
    }

    /**
     * Builds event parameters with ints widened to Long, e.g. {"lv":3,"ext":{"a":true}} gives
     * lv=3L plus a nested Bundle holding a=true; arrays and other types are stored as their
     * toString text.
     */
    private fun jsonToValueBundle(data: JSONObject?): Bundle {
        return Bundle().apply {
            if (null == data) {
                return@apply
            }
            data.keys().forEach {
                when (val v = data.opt(it)) {
                    null -> return@forEach
                    is JSONObject -> this.putBundle(it, jsonToValueBundle(v))
                    is Int -> this.putLong(it, v.toLong())
                    is Long -> this.putLong(it, v)
                    is Float -> this.putFloat(it, v)
                    is Double -> this.putDouble(it, v)
                    is Boolean -> this.putBoolean(it, v)
                    is String -> this.putString(it, v)
                    else -> this.putString(it, v.toString())
                }
            }
        }
    }

    /**
     * Same conversion as jsonToValueBundle except ints stay Int; used for default event
     * parameters.
     */
    private fun jsonToBundle(data: JSONObject?): Bundle {
        return Bundle().apply {
            if (null == data) {
                return@apply
            }
            data.keys().forEach {
                when (val v = data.opt(it)) {
                    null -> return@forEach
                    is JSONObject -> this.putBundle(it, jsonToBundle(v))
                    is Int -> this.putInt(it, v)
                    is Long -> this.putLong(it, v)
                    is Float -> this.putFloat(it, v)
                    is Double -> this.putDouble(it, v)
                    is Boolean -> this.putBoolean(it, v)
                    is String -> this.putString(it, v)
                    else -> this.putString(it, v.toString())
                }
            }
        }
    }

    override fun initAnalysis(context: Context) {
        mAnalytics = FirebaseAnalytics.getInstance(context)
        // Collection is off right after the instance is created, so nothing is sent until onLogin
        // enables it.
        mAnalytics?.setAnalyticsCollectionEnabled(false)
    }

    override fun onLogin(accountExtData: String?) {
        // 投放角标/GA 从登录成功开始启用采集，保证后续打点
        isUserAlreadyLogin = true
        // True is requested, but the blacklist helper decides the flag that is actually set.
        mAnalytics?.setAnalyticsCollectionEnabled(AnalyticsBlacklistHelper.isReportEnable(true))

        ConsentManager.onLogin(accountExtData)
    }

    override fun onLogout() {
        // 投放角标/GA 避免意外上报，登出本地不启用
        isUserAlreadyLogin = false
        mAnalytics?.setAnalyticsCollectionEnabled(false)

        ConsentManager.onLogout()
    }

    override fun logEvent(key: String, bundle: Bundle?) {
        // Events from a blacklisted session are dropped here rather than forwarded.
        if (AnalyticsBlacklistHelper.isInBlacklist()) {
            return
        }
        mAnalytics?.logEvent(key, bundle)
    }

    override fun setDefaultEventParameters(bundle: Bundle?) {
        mAnalytics?.setDefaultEventParameters(bundle)
    }

    override fun setUserProperty(key: String, value: String) {
        mAnalytics?.setUserProperty(key, value)
    }

    override fun setUserId(id: String) {
        mAnalytics?.setUserId(id)
    }

    override fun setCollectionEnable(enable: Boolean) {
        // A request made before login is discarded, not remembered, so the next onLogin applies
        // true regardless of it.
        if (!isUserAlreadyLogin) {
            ComboLog.d("FA setCollectionEnable: user not login, ignore")
            return
        }
        // After login the requested value still passes through the blacklist check before reaching
        // Firebase.
        mAnalytics?.setAnalyticsCollectionEnabled(AnalyticsBlacklistHelper.isReportEnable(enable))
    }

    override fun setEnvironment(env: Int) {}

    override fun setLanguage(lang: String) {}

    override fun init(context: Application) {
        initAnalysis(context)
    }

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {
    }

    /**
     * Of the game lifecycle hooks here, only reconnection does any work, forwarding to
     * ConsentManager.
     */
    override fun onGameReconnection() {
        ConsentManager.onGameReconnection()
    }

    override fun onGameEnter(userId: String, region: String) {
    }

    override fun onGameExit() {
    }
}
