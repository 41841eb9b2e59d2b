package com.torvinor.module.passport.platform.os.utils

import com.landaren.combo.trace.H5LogProxy
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.passport.platform.os.constant.PassportOSLogConst

/**
 * Logs of the passport module. The path of a message (tag, path, location or module, by the
 * caller's choice) goes in front of it; errors also go to the page log with the code of their path in
 * PassportOSLogConst.tkCodeMap.
 */
object PassportLogUtil {

    private fun text(msg: String?, tag: String?, path: String?, module: String?): String {
        val where = tag ?: path ?: module ?: PassportOSLogConst.ROOT
        return "[$where] ${msg.orEmpty()}"
    }

    fun d(msg: String?, t: Throwable? = null, tag: String? = null, path: String? = null, module: String? = null, location: String? = null) {
        ComboLog.d(text(msg, tag, path ?: location, module), t)
    }

    fun i(msg: String?, t: Throwable? = null, tag: String? = null, path: String? = null, module: String? = null, location: String? = null) {
        ComboLog.i(text(msg, tag, path ?: location, module), t)
    }

    fun e(msg: String?, t: Throwable? = null, tag: String? = null, path: String? = null, module: String? = null, location: String? = null) {
        ComboLog.e(text(msg, tag, path ?: location, module), t)
        h5LogErrorReport(msg.orEmpty(), tag ?: path ?: location ?: module ?: PassportOSLogConst.ROOT)
    }

    /**
     * An event of the passport flow for the page log.
     */
    fun h5LogInfoReport(event: Map<String, Any?>) {
        H5LogProxy.recordEvent(event)
    }

    /**
     * An error of the passport flow for the page log; a path without a code reports -1.
     */
    fun h5LogErrorReport(msg: String, path: String) {
        H5LogProxy.alarm(PassportOSLogConst.tkCodeMap[path] ?: -1, msg, mapOf("path" to path))
    }
}
