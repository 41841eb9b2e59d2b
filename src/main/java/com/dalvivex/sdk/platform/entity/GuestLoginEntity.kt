package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/**
 * A guest login reply: the guest's id, token, country and mobile (if one is bound), and whether the
 * id was new.
 */
class GuestLoginEntity(
    @SerializedName("guest_id") val guestId: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("new") val isNew: Boolean,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("area_code") val areaCode: String?
) {
    /**
     * The guest as a stored account: type 3, logged in now.
     */
    fun obtainGuest(): AccountEntity = AccountEntity().apply {
        uid = guestId
        token = this@GuestLoginEntity.token
        country = this@GuestLoginEntity.country
        mobile = this@GuestLoginEntity.mobile
        areaCode = this@GuestLoginEntity.areaCode
        type = AccountEntity.TYPE_GUEST
        loginTime = System.currentTimeMillis()
    }
}
