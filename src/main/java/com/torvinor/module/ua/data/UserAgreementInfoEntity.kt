package com.torvinor.module.ua.data

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a version check: whether the agreement changed since the versions the
 * client sent, and the agreement now in force.
 */
class UserAgreementInfoEntity {
    @SerializedName("modified")
    var modified: Boolean = false

    @SerializedName("user_agreement")
    var userAgreement: UserAgreementEntity? = null
}
