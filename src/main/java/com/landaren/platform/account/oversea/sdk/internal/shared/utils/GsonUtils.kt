package com.landaren.platform.account.oversea.sdk.internal.shared.utils

import com.google.gson.Gson

internal object GsonUtils {
    private val gson = Gson()

    fun toString(value: Any?): String = gson.toJson(value)

    /** Null when the text is not JSON of that type. */
    fun <T> toBean(json: String?, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }
}
