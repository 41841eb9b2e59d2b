/*
 * Decides whether a failed payment shows a toast: never while a plugin UI is registered, otherwise
 * always unless SDKInfo reports both isNap and isCloudGame and the purchase is neither from the
 * cloud external shop nor for a product id starting with "cloudgames". Being an object method, its
 * slot 0 redirect passes null as the receiver.
 */
package com.dalvivex.sdk.platform.module.pay

import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object PayToastUtils {
    /**
    * 支付失败toast显示策略
    */
    @JvmStatic
    fun shouldShowPayFailedToast(isCloudExtShop: Boolean, productId: String?): Boolean {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) return manager.invocationDispatch(
                0,
                null,
                isCloudExtShop,
                productId
            ) as Boolean
        }
        // 已注册插件UI时不显示
        if (ReplaceableUIManager.hasRegisterPluginUi) {
            return false
        }
                // Example with isNap and isCloudGame true and isCloudExtShop false: productId
                // "CloudGames_1" matches case-insensitively and returns true, while null or
                // "gem_1" returns false.
                val isCloudGamesProductId = productId != null && productId.startsWith("cloudgames", ignoreCase = true)
                val isCloudPayForCloudGames = SDKInfo.isNap() && SDKInfo.isCloudGame()
                return !(isCloudPayForCloudGames && !isCloudExtShop && !isCloudGamesProductId)
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
