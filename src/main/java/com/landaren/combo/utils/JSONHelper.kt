/*
 * Wraps one lazily created Gson instance to turn objects into JSON and back, logging parse
 * failures to the combo_json logger instead of throwing. Both methods defer to m__m when it
 * redirects their index.
 */
package com.landaren.combo.utils

import com.google.gson.Gson
import java.lang.reflect.Type
import com.landaren.combo.log.ILogger
import com.landaren.combo.log.LoggerFactory
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object JSONHelper {
    // Hotfix hook; the runtime finds this field by name
    @JvmField
    var m__m: RuntimeDirector? = null

    private val logger: ILogger by lazy { LoggerFactory.getLogger("combo_json") }
    private val gson: Gson by lazy { Gson() }

    fun toJSONString(any: Any?): String {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(
                2, this, any
            ) as String
        }
        // A null input gives an empty string rather than Gson's "null" literal.
        any ?: return ""
        return gson.toJson(any)
    }

    /**
     * The object's fields as a JSONObject (empty for null).
     */
    fun obj2JSONObject(any: Any?): org.json.JSONObject =
        org.json.JSONObject(toJSONString(any).ifEmpty { "{}" })

    fun <T> fromJSON(
        jsonString: String, clazz: Class<T>
    ): T? {
        if (m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(
                3, this, jsonString, clazz
            ) as T?
        }
        // Any parse exception is logged with its full stack trace and becomes a null result.
        return try {
            gson.fromJson(jsonString, clazz)
        } catch (e: Exception) {
            logger.e(e.stackTraceToString())
            null
        }
    }

    /**
     * Reads a JSON text into a map of the given map type; null when it is no such JSON.
     */
    fun fromJSON(jsonString: String, type: Type): HashMap<String, Any>? {
        return try {
            gson.fromJson(jsonString, type)
        } catch (e: Exception) {
            logger.e(e.stackTraceToString())
            null
        }
    }
}
