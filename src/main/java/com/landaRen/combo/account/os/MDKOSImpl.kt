package com.landaren.combo.account.os

import com.torvinor.framework.utils.ComboLog

/**
 * The state of the MDK overseas account as the game sees it: who is signed in (uid, eid, nickname)
 * and the role last switched to.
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
    }

    fun onLogout(uid: String) {
        this.uid = uid
        tid = ""
        nickname = ""
        roleId = ""
        ComboLog.i("mdk os logout")
    }

    fun onSwitchRole(nickname: String, roleId: String) {
        this.nickname = nickname
        this.roleId = roleId
        ComboLog.i("mdk os switch role $roleId")
    }
}
