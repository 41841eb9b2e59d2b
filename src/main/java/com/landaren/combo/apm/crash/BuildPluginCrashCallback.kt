package com.landaren.combo.apm.crash

import com.landaRen.support.utils.LogUtils
import com.landaren.astrolabe.crash_plugin.CrashCallback
import com.landaren.astrolabe.crash_plugin.CrashType

/**
 * The crash callback of the plugin that CrashPluginImpl builds: logs each crash report that was
 * parsed for upload, with its type and report id.
 */
class BuildPluginCrashCallback : CrashCallback {
    override fun onCrash(type: Enum<CrashType>, crashInfo: Map<String, String>) {
        LogUtils.i("apm crash report: ${type.name}, report id: ${crashInfo["ReportId"]}")
    }
}
