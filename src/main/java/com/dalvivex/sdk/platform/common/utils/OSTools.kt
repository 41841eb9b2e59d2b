package com.dalvivex.sdk.platform.common.utils

import com.landaRen.support.utils.Tools

/**
 * The texts of the overseas platform's screens, by name (the language table, else the string
 * resource of that name).
 */
object OSTools {

    @JvmStatic
    fun getString(name: String): String = Tools.getString(name)
}
