package com.landaren.combo.utils

import android.content.Context
import com.landaren.combo.config.ConfigCenter

/**
 * What this package is built for: its area (the string resource combo_sdk_area, "os" when it has
 * none) and the environment it starts in (the default of the SDK's config).
 */
object PackageAreaEnvUtils {

    fun getPackageArea(context: Context): String {
        val id = context.resources.getIdentifier("combo_sdk_area", "string", context.packageName)
        return if (id == 0) "os" else context.getString(id)
    }

    fun getDefaultConfigEnv(context: Context): Int = ConfigCenter.defaultEnv()
}
