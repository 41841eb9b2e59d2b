/*
 * Wraps one shared Gson instance in helpers that turn JSON text into a list, a map or a single
 * class, and back again. Parse errors are logged, and the helpers return an empty or null value
 * instead of throwing.
 */
package com.landaren.aerial.core.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal object GsonUtil {
    @JvmField
    val gson = Gson()

    @JvmStatic
    inline fun <reified T> castToList(jsonString: String): List<T> {
        return try {
            gson.fromJson<List<T>>(jsonString, object : TypeToken<List<T>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            LogUtil.e("exception when castToList with $jsonString")
            emptyList()
        }
    }

    @JvmStatic
    inline fun <reified T, reified R> castToMap(jsonString: String): Map<T, R> {
        return try {
            gson.fromJson<Map<T, R>>(jsonString, object : TypeToken<Map<T, R>>() {}.type) ?: emptyMap()
        } catch (e: Exception) {
            LogUtil.e("exception when castToMap with $jsonString")
            emptyMap()
        }
    }

    @JvmStatic
    inline fun <reified T : Any> castToType(jsonString: String): T? {
        return try {
            gson.fromJson(jsonString, T::class.java)
        } catch (e: Exception) {
            LogUtil.e("exception when cast type with $jsonString")
            null
        }
    }

    @JvmStatic
    fun toJsonString(target: Any?): String {
        return try {
            gson.toJson(target)
        } catch (e: Exception) {
            null
        } ?: ""
    }
}
