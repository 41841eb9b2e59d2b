package com.landaren.combo.account.os

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.KibanaDataReport

/**
 * Logs an account event of the overseas module and reports it to the log service.
 */
object LocalReporterHelper {

    fun i(tag: String, msg: String) {
        ComboLog.i("$tag: $msg")
        KibanaDataReport.getInstance().report(hashMapOf("module" to "combo_account_os", "tag" to tag, "level" to "i", "msg" to msg))
    }

    fun e(tag: String, msg: String) {
        ComboLog.e("$tag: $msg")
        KibanaDataReport.getInstance().report(hashMapOf("module" to "combo_account_os", "tag" to tag, "level" to "e", "msg" to msg))
    }
}
