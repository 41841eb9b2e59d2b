/*
 * Holds one process-wide SDKConfig with the game Activity and the game's ComboCallback, and relays
 * each named result to that callback while reporting it through ComboDataReportUtils. init must
 * run before activity is read, because its getter throws UninitializedPropertyAccessException
 * while it is unset. The single instance comes from the nested SDKConfigHolder object. The holder,
 * the companion and the class each keep their own m__m, so index 0 means a different member in
 * each.
 */
package com.torvinor.framework.base

import android.app.Activity
import com.torvinor.framework.ComboCallback
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SDKConfig private constructor() {
    @Deprecated(message = "不要使用和游戏Activity相关的内容了，和activity无关的context考虑用ComboApplication.getContext")
    var activity: Activity? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Activity
            }
            return field ?: throw UninitializedPropertyAccessException("activity")
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, value)
                return
            }
            // The setter rejects null through !!, so once set the Activity can be replaced but
            // never cleared.
            field = value!!
        }
    /**
     * Nullable with no guard: while it is unset, callback skips delivery but still sends the
     * report.
     */
    var callback: ComboCallback? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as ComboCallback?
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    /**
     * Stores the Activity both here and in ComboApplication before keeping the callback, so
     * results are delivered to the game once this has run.
     */
    fun init(activity: Activity, comboCallback: ComboCallback) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, activity, comboCallback)
            return
        }
        this.activity = activity
        ComboApplication.setGameActivity(activity)
        this.callback = comboCallback
    }

    /**
     * Whether init has set the game activity yet.
     */
    fun activityInit(): Boolean = try {
        activity != null
    } catch (e: UninitializedPropertyAccessException) {
        false
    }

    fun callback(funcName: String, result: String) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, funcName, result)
            return
        }
        callback?.onResult(funcName, result)
        // The report's third field is always empty and the result string goes in the fourth.
        ComboDataReportUtils.report("callback", funcName, "", result)
    }

    private object SDKConfigHolder {
        val holder: SDKConfig = SDKConfig()
            get() {
                val director = m__m
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as SDKConfig
                }
                return field
            }

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    companion object {
        // Hotfix runtime hook, looked up by name; while unset every call runs locally.
        @JvmField
        var m__m: RuntimeDirector? = null
        /**
         * Always the same object built in the holder, unless the director supplies another.
         */
        val instance: SDKConfig = SDKConfigHolder.holder
            get() {
                val director = m__m
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as SDKConfig
                }
                return field
            }

        /**
         * Kotlin callers also reach the instance through this call; the JVM name keeps it apart
         * from the property getter that Java callers use.
         */
        @JvmName("instanceOf")
        fun getInstance() = instance

        /**
         * The same platform word in two cases.
         */
        const val PLAT = "Android"
        const val PLAT_LOWER = "android"
        const val CHANNEL_CONFIG_PATH = "channel_config_v1.5.json"
        const val BASE_PRE_NAME = "combo_sdk_"
    }
}
