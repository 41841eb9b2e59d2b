/*
 * Converts values while falling back to defaults. It turns strings into Boolean or Int, JSON text
 * into a map, and reads the SDK version from the application's manifest meta-data. Each function
 * first asks the shared m__m field whether its index (0 to 4) is redirected. If so, it returns
 * invocationDispatch's result cast to its own return type instead of running its body.
 */
package com.torvinor.framework.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

object FrameworkTools {

    @JvmField
    var m__m: RuntimeDirector? = null

    fun stringToBoolSafely(value: String?, defaultValue: Boolean): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, value, defaultValue) as Boolean
        }
        // A null or empty value returns defaultValue at once.
        if (TextUtils.isEmpty(value)) {
            return defaultValue
        }
        var res = defaultValue
        try {
            // toBoolean does not throw: "TRUE" gives true, but "1" or "yes" give false, not
            // defaultValue.
            res = value!!.toBoolean()
        } catch (e: Exception) {
            ComboLog.w("string to bool error", e)
        }
        return res
    }

    /**
     * 将String 转换成 int类型
     * value 值
     * defaultValue 为空或转换异常时返回的值
     */
    fun stringToIntSafely(value: String?, defaultValue: Int): Int {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, value, defaultValue) as Int
        }
        if (TextUtils.isEmpty(value)) {
            return defaultValue
        }
        var res = defaultValue
        try {
            // toInt throws NumberFormatException for input such as "12a" or "3000000000" (past Int
            // range); the catch then keeps defaultValue.
            res = value!!.toInt()
        } catch (e: Exception) {
            ComboLog.w("string to int error", e)
        }
        return res
    }

    /**
     * sdk 版本号
     */
    fun getSdkVersion(
        context: Context = SDKConfig.instance.activity!!,
        defaultVersion: String = "1.0.0"
    ): String {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, context, defaultVersion) as String
        }
        var version = defaultVersion
        try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // COMBO_SDK_VERSION is read from the application's meta-data, and defaultVersion is
            // used when that key is absent. If the package lookup fails, the value set before the
            // try is kept.
            version = appInfo.metaData.getString("COMBO_SDK_VERSION", defaultVersion)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return version
    }

    fun jsonToMapSafety(params: String?): Map<String, Any> {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, params) as Map<String, Any>
        }
        val map = HashMap<String, Any>()
        if (params == null) {
            return map
        }
        try {
            // Malformed text makes the JSONObject constructor throw JSONException before any key
            // is copied, so the caller gets an empty map. opt keeps nested objects as JSONObject
            // or JSONArray and JSON null as JSONObject.NULL.
            val json = JSONObject(params)
            val iterator = json.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                map[key] = json.opt(key)
            }
        } catch (e: JSONException) {
            ComboLog.w("jsonToMapSafety error!", e)
        }
        return map
    }

    /**
     * A null map or a missing or null value gives 0; otherwise the value's toString is parsed, so
     * both 5 and "5" yield 5.
     */
    private fun getMapIntValueSafety(params: Map<String, Any?>?, key: String): Int {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, params, key) as Int
        }
        if (params != null) {
            val value = params[key]
            if (value != null) {
                return value.toString().toInt()
            }
        }
        return 0
    }
}
