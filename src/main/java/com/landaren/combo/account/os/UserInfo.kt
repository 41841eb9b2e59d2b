package com.landaren.combo.account.os

import com.torvinor.module.platform.data.SDKData

/**
 * The channel account the game is signed in with, as the last login, role switch or bind left it.
 */
object UserInfo {
    var uid: String? = null
    var token: String? = null
    var eid: String? = null
    var fastLoginData: String? = null

    /**
     * The combo account's id; empty before the combo login.
     */
    fun accountId(): String = SDKData.getInstance().userData?.openId ?: ""

    /**
     * The channel account's name; empty when none is signed in.
     */
    fun accountName(): String = AccountModule.getAccountName()
}
