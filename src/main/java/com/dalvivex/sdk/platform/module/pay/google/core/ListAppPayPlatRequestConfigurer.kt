/*
 * Fills an OkHttp request builder for listAppPayPlat. It builds a POST body map from the game
 * config, the account, the client's currency, price tier and product fields, and the store
 * currency. It adds the optional keys, attaches the map with post, then applies ComboNetClient's
 * common headers and returns that builder.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.entity.AccountEntity

// 组装 listAppPayPlat 请求参数，商店国家和 game_token 仅在非空时附带
class ListAppPayPlatRequestConfigurer(
    private val gameConfig: GameConfig,
    private val storeCurrency: String,
    private val client: GooglePayClient,
    private val account: AccountEntity?,
    private val storeCountry: String?,
    private val gameToken: String?
) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(req: OkHttpRequestBuilder): OkHttpRequestBuilder {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this,
                    req
                ) as OkHttpRequestBuilder
            }
        }
        // Null handling differs per key. region and goods_id fall back to an empty string, and
        // app_download_country falls back to "CHN". account stays null when there is no
        // AccountEntity.
        val bodyMap: MutableMap<String, Any?> = hashMapOf(
            "game" to gameConfig.gameKey,
            "store_currency" to storeCurrency,
            "game_currency" to client.currency,
            "account" to account?.uid,
            "uid" to gameConfig.roleId,
            "region" to (gameConfig.region ?: ""),
            "price_tier" to client.priceTier,
            "app_download_country" to (CountryUtils.getCountry() ?: "CHN"),
            "lifecycle_id" to LifecycleIdHelper.paymentLifecycleId,
            "goods_id" to (client.productId ?: "")
        )
        // store_country is added only when it is non-null and non-empty: "" or null leaves the key
        // out, while "US" sends it.
        if (!storeCountry.isNullOrEmpty()) {
            bodyMap["store_country"] = storeCountry
        }
        // game_token follows the same rule, so an empty token is never sent.
        if (!gameToken.isNullOrEmpty()) {
            bodyMap["game_token"] = gameToken
        }
        // The body is set first, and the builder returned by fullCommonHeader is what the caller
        // receives.
        req.post(bodyMap)
        return ComboNetClient.fullCommonHeader(req)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
