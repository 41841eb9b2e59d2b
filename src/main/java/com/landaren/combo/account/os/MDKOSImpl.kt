package com.landaren.combo.account.os

import com.landaren.combo.framework.ComboInternal
import com.torvinor.framework.utils.ComboLog

/**
 * The state of the MDK overseas account as the game sees it: who is signed in (uid, eid, nickname)
 * and the role last switched to. A login and a logout are handed on to the analytics reporter.
 */
object MDKOSImpl {
    var uid: String = ""
        private set
    var tid: String = ""
        private set
    var nickname: String = ""
        private set
    var roleId: String = ""
        private set

    fun onLogin(uid: String, tid: String, nickname: String) {
        this.uid = uid
        this.tid = tid
        this.nickname = nickname
        ComboLog.i("mdk os login uid=$uid tid=$tid")
        // Analytics collect from the login on (no account extra data reaches this SDK).
        ComboInternal.adReportInternal()?.onLogin(null)
    }

    fun onLogout(uid: String) {
        this.uid = uid
        tid = ""
        nickname = ""
        roleId = ""
        ComboLog.i("mdk os logout")
        ComboInternal.adReportInternal()?.onLogout()
    }

    fun onSwitchRole(nickname: String, roleId: String) {
        this.nickname = nickname
        this.roleId = roleId
        ComboLog.i("mdk os switch role $roleId")
    }
}
