/*
 * Builds a readable device name from the build's manufacturer and model, and a CPU name from the
 * first "hardware" line of /proc/cpuinfo, falling back to Build.HARDWARE. The capitalize helper
 * only upper-cases the first character.
 */
package com.landaren.sora.commlib.utils

import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * 获取设备信息 包括device， cpu
 */
object SoraDeviceUtil {

    /**
     * 获取设备名
     * @return String device名称:
     * 如Xiaomi 3X
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER.takeIf { it != null } ?: ""
        val model = Build.MODEL.takeIf { it != null } ?: ""
        // Avoids repeating the maker, e.g. "Xiaomi" with model "Xiaomi 3X" gives "Xiaomi 3X"; an
        // empty manufacturer also takes this branch.
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    /**
     * 获取Cpu信息
     * @return String Cpu名称:
     * 如MT6735
     */
    fun getCpuName(): String {
        var cpuName = ""
        try {
            BufferedReader(FileReader("/proc/cpuinfo")).use { reader ->
                var line = reader.readLine()
                while (line != null) {
                    // Lowercasing lets any case of the "hardware" key match, so the returned name
                    // is lowercase too.
                    line = line.lowercase()
                    // A limit of 2 keeps later colons inside the value.
                    val pairs = line.split(Regex(":\\s+"), 2).toTypedArray()
                    if (pairs[0].startsWith("hardware")) {
                        cpuName = pairs[1]
                        break
                    }
                    line = reader.readLine()
                }
            }
        } catch (e: IOException) {
            cpuName = ""
        }

        // 读不到时退回到Build.HARDWARE
        if (cpuName.isEmpty()) {
            cpuName = Build.HARDWARE
        }
        return cpuName
    }


    private fun capitalize(s: String): String {
        if (TextUtils.isEmpty(s)) {
            return ""
        }
        // Whitespace-only input also yields an empty string.
        if (s.trim { it <= ' ' }.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first) + s.substring(1)
        }
    }


}
