/*
 * Builds create-order parameters for cloud-game purchases by reusing the parent Google Play client
 * and adding cloud region, role id and a cloud-game marker. Companion fields are shared by all
 * instances, while the instance fields cloudRegion and cloudRoleId are what reach the order.
 */
package com.dalvivex.sdk.platform.module.pay.cloudgame

import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.core.GooglePayClient

/**
 * 云游戏支付客户端 — 复用 GooglePayClient 的支付能力，
 * 下单参数中额外带上云游戏标记及角色 / 区服信息。
 */
class CloudGamePayClient : GooglePayClient() {

    companion object {
        const val KEY_SPECIAL_INFO = "special_info"
        const val SPECIAL_INFO_CLOUD_GAME = "clgm"

        /** 待使用的云游戏角色与区服上下文 */
        @Volatile
        var pendingCloudRoleId: String? = null

        @Volatile
        var pendingCloudRegion: String? = null

        /** 缓存的支付回调，可通过 clearCallback() 清理 */
        @Volatile
        var callback: PayCallback? = null

        fun clearCallback() {
            callback = null
        }

        /**
         * 记录云游戏 roleId / region。
         */
        fun setPendingContext(roleId: String?, region: String?) {
            // The two volatile writes are separate, so a concurrent reader may see the new roleId
            // with the old region.
            pendingCloudRoleId = roleId
            pendingCloudRegion = region
        }

        fun clearPendingContext() {
            pendingCloudRoleId = null
            pendingCloudRegion = null
        }

        /**
         * True only when both values are non-null and non-empty.
         */
        fun hasPendingContext(): Boolean {
            return !pendingCloudRoleId.isNullOrEmpty() && !pendingCloudRegion.isNullOrEmpty()
        }
    }

    // 云游戏区服与角色信息，随下单参数一起提交
    var cloudRegion: String? = null
    var cloudRoleId: String? = null

    override var isCloudExtShop: Boolean = true

    override fun getOrderParams(payModel: PayModel): Map<String, Any?> {
        // A null country falls back to "CHN"; the fourth argument is always an empty string.
        val params = payModel.getCreateOrderParams(
            CountryUtils.getCountry() ?: "CHN",
            orderId,
            PayPlat.GooglePlay.displayName,
            "",
            currency,
            amount,
            productId,
            productName,
            notifyUrl,
            goodsPlat,
            bizMeta,
            expend,
            cloudRegion,
            cloudRoleId,
        )
        // Set after building, so it overwrites any special_info already in the map.
        params[KEY_SPECIAL_INFO] = SPECIAL_INFO_CLOUD_GAME
        return params
    }
}
