/*
 * Builds the web URL of the top-up center page, whose payload is tagged with the
 * GoogleExternalOffers billing option. The host and path come from the SDK environment in
 * buildBaseUrl, with the game part chosen by getGameSlug from the two slug maps. buildUrl then
 * adds one query parameter holding a JSON payload that buildPayloadJson assembles from the
 * transaction token, the game role config and the caller's flags, while buildDisplayUrl returns
 * the base alone. Each method first offers its call to the RuntimeDirector in m__m, using indexes
 * 0 to 5.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import android.net.Uri
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.PayPlat
import org.json.JSONObject

object TopUpCenterUrlBuilder {
    const val TAG = "TopUpCenterUrlBuilder"

    const val DOMAIN_PROD = "https://sdk.hoyoverse.com"
    const val DOMAIN_TEST = "https://sdk-test.hoyoverse.com"

    /**
     * Environment codes from SDKInfo.getEnvInfo().env; isProd treats every value other than these
     * two as production.
     */
    const val ENV_SANDBOX_OVERSEA = 3
    const val ENV_TEST_OVERSEA = 7

    /**
     * When set and isRedirect returns true for a method's index, the method returns the cast
     * result of invocationDispatch instead of running its body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    // gameBiz -> URL slug
    @JvmField
    val GAME_SLUG_MAP: Map<String, String> = mapOf(
        "hk4e_global" to "genshin",
        "hkrpg_global" to "hsr",
        "nxx_global" to "tot",
        "nxx_tw" to "tot.tw",
        "nap_global" to "zenless",
        "bh3_os" to "hk3os",
        "bh3_asia" to "hk3asia",
        "bh3_kr" to "hk3kr",
        "bh3_usa" to "hk3global",
        "bh3_jp" to "hk3jp",
        "plat_os" to "genshin"
    )

    // 非生产环境 gameBiz → slug 覆盖；未列出时复用 GAME_SLUG_MAP
    @JvmField
    val GAME_SLUG_NON_PROD_OVERRIDES: Map<String, String> = mapOf(
        "hkrpg_global" to "rpg",
        "nap_global" to "nap"
    )

    private fun isProd(): Boolean {
        val rd = m__m
        if (rd != null && rd.isRedirect(0)) {
            return rd.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Boolean
        }

        val env = SDKInfo.getEnvInfo().env
        return env != ENV_SANDBOX_OVERSEA && env != ENV_TEST_OVERSEA
    }

    private fun getGameSlug(): String {
        val rd = m__m
        if (rd != null && rd.isRedirect(1)) {
            return rd.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
        }

        // When neither map has the key, the part of gameBiz before the first underscore is used,
        // e.g. abc_test gives abc; if gameBiz starts with an underscore, that part is empty and
        // the whole gameBiz is used.
        val gameBiz = SDKInfo.gameBiz()
        return if (isProd()) {
            GAME_SLUG_MAP[gameBiz]
        } else {
            GAME_SLUG_NON_PROD_OVERRIDES[gameBiz] ?: GAME_SLUG_MAP[gameBiz]
        } ?: run {
            LogUtils.w("$TAG: No game slug mapping for gameBiz='$gameBiz', using prefix as fallback")
            gameBiz.substringBefore("_").ifEmpty { gameBiz }
        }
    }

    private fun buildBaseUrl(): String {
        val rd = m__m
        if (rd != null && rd.isRedirect(2)) {
            return rd.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
        }

        val env = SDKInfo.getEnvInfo().env
        val slug = getGameSlug()
        // Env 3 gives the test domain under /sandbox/payment, env 7 the test domain under
        // /payment, and any other env the production domain, e.g. the production path for
        // hk4e_global ends in /payment/genshin/index.html.
        return when (env) {
            ENV_SANDBOX_OVERSEA -> "$DOMAIN_TEST/sandbox/payment/$slug/index.html"
            ENV_TEST_OVERSEA -> "$DOMAIN_TEST/payment/$slug/index.html"
            else -> "$DOMAIN_PROD/payment/$slug/index.html"
        }
    }

    /**
     * 构建不带 payload 参数的基础 URL。
     */
    fun buildDisplayUrl(): String {
        val rd = m__m
        if (rd != null && rd.isRedirect(3)) {
            return rd.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String
        }
        return buildBaseUrl()
    }

    fun buildUrl(
        externalTransactionToken: String,
        intentionId: String,
        productId: String?,
        storeCurrency: String,
        showOrderList: Boolean = false,
        showNotice: Boolean = false
    ): String {
        val rd = m__m
        if (rd != null && rd.isRedirect(4)) {
            return rd.invocationDispatch(
                4,
                this,
                externalTransactionToken,
                intentionId,
                productId,
                storeCurrency,
                showOrderList,
                showNotice
            ) as String
        }

        // Assigned first so that if building or encoding the payload throws, the caller still gets
        // the base URL without the payload, after the error is logged.
        var url = buildBaseUrl()
        try {
            val payload = buildPayloadJson(
                externalTransactionToken,
                intentionId,
                productId,
                storeCurrency,
                showOrderList,
                showNotice
            )
            // The whole payload JSON goes into the single google_external_offer parameter, which
            // Uri.Builder percent-encodes; the base URL carries no query of its own, so this is
            // its only parameter.
            url = Uri.parse(url).buildUpon()
                .appendQueryParameter("google_external_offer", payload.toString())
                .build()
                .toString()
        } catch (e: Exception) {
            LogUtils.e("$TAG: Error building Top-Up Center URL: ${e.message}", e)
        }
        return url
    }

    private fun buildPayloadJson(
        externalTransactionToken: String,
        intentionId: String,
        productId: String?,
        storeCurrency: String,
        showOrderList: Boolean,
        showNotice: Boolean
    ): JSONObject {
        val rd = m__m
        if (rd != null && rd.isRedirect(5)) {
            return rd.invocationDispatch(
                5,
                this,
                externalTransactionToken,
                intentionId,
                productId,
                storeCurrency,
                showOrderList,
                showNotice
            ) as JSONObject
        }

        // uid and region come from the game config as it stands at call time, so they reflect
        // whichever role is set when the URL is built.
        val config = SdkConfig.getInstance().gameConfig
        // Token details sit in a nested object, and token_created_at is wall-clock milliseconds
        // taken here, when the payload is built.
        val tokenObj = JSONObject().apply {
            put("external_transaction_token", externalTransactionToken)
            put("token_created_at", System.currentTimeMillis())
            put("billing_option", PayPlat.GoogleExternalOffers.displayName)
            put("lifecycle_id", LifecycleIdHelper.paymentLifecycleId)
        }
        return JSONObject().apply {
            put("google_external_token", tokenObj)
            put("uid", config.roleId)
            put("region", config.region)
            // goods_id is left out entirely when productId is null or empty, rather than sent as
            // an empty value.
            if (!productId.isNullOrEmpty()) {
                put("goods_id", productId)
            }
            put("intention_id", intentionId)
            put("source", "google_play")
            put("store_currency", storeCurrency)
            // Both flags are always present and default to false through buildUrl's parameter
            // defaults.
            put("show_order_list", showOrderList)
            put("show_notice", showNotice)
        }
    }
}
