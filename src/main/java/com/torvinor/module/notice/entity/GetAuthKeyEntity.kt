/*
 * Gson model for an auth key response; isValid only checks that the key is non-empty, and
 * cacheAuthKeyTime has no serialized name, so callers set it themselves.
 */
package com.torvinor.module.notice.entity

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetAuthKeyEntity {

    @Expose
    @SerializedName("sign_type")
    var signType = 0 // 签名类型
        private set
    @Expose
    @SerializedName("authkey_ver")
    var authKeyVer = 0 // 签名版本信息
        private set

    var cacheAuthKeyTime: Long = 0

    @Expose
    @SerializedName("authkey")
    val authKey: String = ""


    val isValid: Boolean
        get() = !TextUtils.isEmpty(authKey)
}
