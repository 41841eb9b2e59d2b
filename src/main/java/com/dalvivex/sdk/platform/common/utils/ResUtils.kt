package com.dalvivex.sdk.platform.common.utils

import android.content.Context

/**
 * Resources by name.
 */
object ResUtils {

    /**
     * The string resource of that name; empty when the app has none.
     */
    @JvmStatic
    fun getString(context: Context, name: String): String {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}
