package com.torvovex.guest

import com.dalvivex.sdk.platform.entity.AccountEntity
import com.google.gson.annotations.SerializedName

/**
 * The guest account as the passport store keeps it: the guest id and when it last logged in.
 */
data class GuestAccountEntity(
    @SerializedName("uid") val uid: String?,
    @SerializedName("login_time") val loginTime: Long
) {
    /** The guest as an account of type 3. */
    fun toAccountEntity(): AccountEntity = AccountEntity().also {
        it.uid = uid
        it.loginTime = loginTime
        it.type = AccountEntity.TYPE_GUEST
    }
}
