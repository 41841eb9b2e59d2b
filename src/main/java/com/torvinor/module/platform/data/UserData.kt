package com.torvinor.module.platform.data

/**
 * The combo account that the combo login verify returned.
 */
class UserData(
    var comboId: String?,
    var openId: String?,
    var token: String?,
    var heartBeat: Boolean?,
    var guest: Boolean?,
    var isNewAccount: Boolean?,
    var accountType: Int?,
    var channelToken: String?,
    var data: String?
)
