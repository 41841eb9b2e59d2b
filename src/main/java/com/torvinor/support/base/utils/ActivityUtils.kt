/*
 * The app's launcher activity: the class of the activity the launcher intent of this package
 * opens, or null when the package has none or that class cannot be loaded.
 */
package com.torvinor.support.base.utils

import android.content.Context

object ActivityUtils {

    fun getLauncherActivity(context: Context): Class<*>? {
        val name = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.component?.className ?: return null
        return try {
            Class.forName(name)
        } catch (e: ClassNotFoundException) {
            null
        }
    }
}
