package com.torvinor.module.platform

import com.google.gson.annotations.SerializedName
import com.torvinor.module.platform.data.UserData
import org.json.JSONObject

/**
 * The combo server's answers that the platform layer reads.
 */
class PlatformApiServer {

    /**
     * The answer of the combo login verify (comboLogin): the combo account of the channel account.
     */
    class LoginVerifyEntity(
        @SerializedName("combo_id") val comboId: String? = null,
        @SerializedName("open_id") val openId: String? = null,
        @SerializedName("combo_token") val comboToken: String? = null,
        @SerializedName("data") val data: String? = null,
        @SerializedName("heartbeat") val heartbeat: Boolean = false,
        @SerializedName("account_type") val accountType: Int? = null
    ) {
        fun toUserData(guest: Boolean? = null, isNewAccount: Boolean? = null, channelToken: String? = null): UserData {
            return UserData(comboId, openId, comboToken, heartbeat, guest, isNewAccount, accountType, channelToken, data)
        }

        /**
         * The login result for the game; extra adds its own keys.
         */
        fun toMap(extra: JSONObject?): Map<String, Any?> {
            val map = linkedMapOf<String, Any?>(
                "combo_id" to comboId,
                "open_id" to openId,
                "combo_token" to comboToken,
                "data" to data,
                "heartbeat" to heartbeat,
                "account_type" to accountType
            )
            extra?.keys()?.forEach { map[it] = extra.opt(it) }
            return map
        }
    }

    /**
     * The answer of the check before entering the game (beforeVerify).
     */
    class BeforeVerifyEntity(
        @SerializedName("is_heartbeat_required") val isHeartbeat: Boolean = false,
        @SerializedName("is_realname_required") val isRealname: Boolean = false,
        @SerializedName("is_guardian_required") val isGuardian: Boolean = false
    )

    /**
     * The combo order made for a payment (comboCreateOrder).
     */
    class CreateOrderEntity(
        @SerializedName("order_no") val orderNo: String? = null,
        @SerializedName("amount") val amount: Int? = null,
        @SerializedName("foreign_serial") val foreignSerial: String? = null,
        @SerializedName("encode_order") val encodeOrder: String? = null
    )
}
