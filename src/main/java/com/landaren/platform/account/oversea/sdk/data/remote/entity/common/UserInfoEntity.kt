/*
 * Carries a user's account profile as Gson reads it from JSON, with each property bound to the
 * snake_case key named in its SerializedName annotation, such as account_name to accountName.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the payload leaves that property null;
 * is_email_verify arrives as an Int and rebind_mobile_time as a String, with no conversion done
 * here.
 */
data class UserInfoEntity(
    @SerializedName(value = "aid")
    val aid: String?,
    @SerializedName(value = "mid")
    val mid: String?,
    @SerializedName(value = "account_name")
    val accountName: String?,
    @SerializedName(value = "email")
    val email: String?,
    @SerializedName(value = "is_email_verify")
    val emailVerifyStatus: Int?,
    @SerializedName("area_code")
    val areaCode: String?,
    @SerializedName(value = "mobile")
    val mobile: String?,
    @SerializedName(value = "safe_area_code")
    val safeAreaCode: String?,
    @SerializedName(value = "safe_mobile")
    val safeMobile: String?,
    @SerializedName(value = "realname")
    val realName: String?,
    @SerializedName(value = "identity_code")
    val identityCode: String?,
    @SerializedName(value = "rebind_area_code")
    val rebindAreaCode: String?,
    @SerializedName(value = "rebind_mobile")
    val rebindMobile: String?,
    @SerializedName(value = "rebind_mobile_time")
    val rebindMobileTime: String?,
    @SerializedName(value = "links")
    val links: List<LinkEntity>?,
    @SerializedName(value = "country")
    val country: String?
)
