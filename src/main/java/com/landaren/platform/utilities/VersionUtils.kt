/*
 * Reads the major and minor numbers of a Unity version string to test for 2019.4 or later.
 */
package com.landaren.platform.utilities

object VersionUtils {

    /**
     * 检查是否大于等于 Unity 2019.4
     */
    fun checkUnityVersion20194(unityVersion: String): Boolean {
        return try {
            val nums = unityVersion.split(".", limit = 3)
            val major = nums.getOrNull(0)?.toIntOrNull() ?: return false
            // "2019.4.1f1" gives 2019 and 4, which returns true; a missing minor counts as 0.
            val minor = nums.getOrNull(1)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0

            major > 2019 || (major == 2019 && minor >= 4)
        } catch (e: Exception) {
            false
        }
    }
}
