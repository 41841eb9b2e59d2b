/*
 * Builds the address of a web checkout page for one purchase from the order result and the
 * currently chosen pay channel and price tier. buildParams takes the order fields, account uid,
 * locale and lifecycle id, builds the goods map once through buildGoodsParams and signs that same
 * map. buildUrl then turns the resulting CheckOutPageParams into a host picked by SDK env, a
 * cluster path segment and query parameters. No state is kept between calls; every value is read
 * from the SDK singletons when the method runs.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout

import android.net.Uri
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.entity.PayPlatInfo
import com.dalvivex.sdk.platform.entity.PriceTier
import org.json.JSONArray
import org.json.JSONObject

object WebCheckoutUrlBuilder {

    const val TAG = "WebCheckoutUrlBuilder"

    // 结账页域名：sandbox-oversea (env=3) 与 test-oversea (env=7) 走测试域名，其余 env 一律走正式域名。
    const val DOMAIN_PROD = "https://pay.vendor.example"
    const val DOMAIN_TEST = "https://pay-test.vendor.example"
    const val CHECKOUT_PATH = "payment/global-platform/checkout/index.html"

    // env 值常量：仅这两个值会被视为 sandbox/test-oversea（走测试域名）。
    const val ENV_SANDBOX_OVERSEA = 3
    const val ENV_TEST_OVERSEA = 7

    /**
     * 一次 Buy 流程的 checkout 页面输入：
     *  - sign：goods 参数的签名（HttpCompleteUtils.generateSign）
     *  - locale：来自 SdkConfig.getLang()
     *  - who：支付账号信息（account = uid）
     *  - goods：buildGoodsParams 产出的商品与设备参数
     *  - jwt / orderNo / cluster：来自下单结果
     *  - lifecycleId：支付生命周期 id
     *  - payPlats：协商得到的支付渠道名称列表
     */
    data class CheckOutPageParams(
        val sign: String,
        val locale: String,
        val who: Map<String, String>,
        val goods: Map<String, Any?>,
        val jwt: String,
        val orderNo: String,
        val lifecycleId: String,
        val cluster: String,
        val payPlats: List<String>,
    )

    /**
     * 本次支付渠道协商结果与当前选中的渠道、价格档位。
     */
    data class CheckoutPageContext(
        val storeCurrency: String,
        val reply: ListAppPayPlatReply,
        val chosenPlat: PayPlatInfo,
        val chosenPriceTier: PriceTier,
    )

    /**
     * 从 [ctx] 与下单结果 [createOrderEntity] 组装 [CheckOutPageParams]。
     * 下单结果没有订单号时 orderNo 传空串；没有支付账号时 who.account 传空串。
     */
    fun buildParams(
        ctx: CheckoutPageContext,
        createOrderEntity: CreateOrderEntity,
        productId: String?,
        productName: String?,
        priceTier: String?
    ): CheckOutPageParams {
        val lang = SdkConfig.getInstance().lang
        val accountInfo = AccountUtils.getAccountInfo4Pay()
        val orderNo = createOrderEntity.orderNo ?: ""
        val jwt = createOrderEntity.jwt ?: ""
        val cluster = createOrderEntity.cluster ?: ""
        val lifecycleId = LifecycleIdHelper.getPaymentLifecycleId()
        /**
         * The goods map is built once and used both for the signature and for the goods field, so
         * the signed fields and the sent fields come from one map.
         */
        val ctxGoodsMap = buildGoodsParams(ctx, productId, productName, priceTier)
        /**
         * toMutableMap hands generateSign a new mutable copy, so nothing it does to that map
         * reaches the map stored in goods.
         */
        val sign = HttpCompleteUtils.generateSign(ctxGoodsMap.toMutableMap())
        return CheckOutPageParams(
            sign = sign,
            locale = lang,
            who = hashMapOf("account" to (accountInfo?.uid ?: "")),
            goods = ctxGoodsMap,
            jwt = jwt,
            orderNo = orderNo,
            lifecycleId = lifecycleId,
            cluster = cluster,
            payPlats = ctx.reply.payPlats.map { it.name },
        )
    }

    /**
     * 去掉商品名尾部的括号段（如 "xxx (yyy)" → "xxx"），并 trim 掉多余空格。
     * null 或空串原样返回。
     */
    private fun stripTrailingParenthetical(title: String?): String? {
        if (title.isNullOrEmpty()) return title
        // Only a bracket group at the very end matches, and its content may not hold ')': "Gems
        // (x100) " becomes "Gems", while "Gems (x100) Pack" keeps its brackets.
        val regex = Regex("""\s*\([^)]*\)\s*$""")
        // trim also strips leading spaces, so a title made only of a bracket group, like "(x100)",
        // comes back as an empty string.
        return title.replace(regex, "").trim()
    }

    /**
     * goods 字段 map：构造侧与签名侧共用同一份源，避免字段漂移。
     *
     *  - goods_id：productId
     *  - goods_title：productName，去掉尾部括号段
     *  - goods_num：固定 1
     *  - currency / amount：取自 ctx.chosenPriceTier
     *  - 其余设备与游戏字段来自 SDKInfo / DeviceUtils / SdkConfig / DeviceFPProxy
     *
     * device_fp 取不到（DeviceFPProxy 未就绪或返回 null）时传空串。
     */
    fun buildGoodsParams(
        ctx: CheckoutPageContext,
        productId: String?,
        productName: String?,
        priceTier: String?): Map<String, Any?> {
        // The fingerprint is fetched again on every call.
        val devFp = DeviceFPProxy.getInstance()?.obtain() ?: ""
        val context = ComboApplication.getContext()
        // hashMapOf gives no fixed key order, so the key order of the goods JSON follows the hash
        // map and not the order written here.
        return hashMapOf(
            "amount" to ctx.chosenPriceTier.price,
            "channel_id" to SDKInfo.getChannelId(),
            "channel_version" to SDKInfo.getChannelVersion(),
            "client_type" to SDKInfo.getClientType(),
            "currency" to ctx.chosenPriceTier.currency,
            "device_fp" to devFp,
            "device_id" to SDKInfo.deviceId(),
            "device_model" to DeviceUtils.getDeviceModel(),
            "device_name" to DeviceUtils.getUserName(context),
            "game" to SdkConfig.getInstance().getGameConfig().getGameKey(),
            "goods_id" to productId,
            "goods_num" to 1,
            "goods_title" to stripTrailingParenthetical(productName),
            "mdk_version" to SDKInfo.getComboVersion(),
            "price_tier" to priceTier,
            "region" to SdkConfig.getInstance().getGameConfig().getRegion(),
            "sys_version" to DeviceUtils.getDeviceVersion(),
            "uid" to SdkConfig.getInstance().getGameConfig().getRoleId(),)
    }

    /**
     * 把 [params] 组装成 checkout 页的最终 URL：base + query。
     *
     * payment_params 为 JSON：{ sign, locale, goods, who, jwt, order_no, lifecycle_id }。
     *
     * 追加 query：
     *   cluster —— 取自 params.cluster
     *   sdkenv —— SDKInfo 的 env 值
     *   pay_plats —— 支付渠道名称 JSON 数组
     *   is_android —— 固定 1
     *
     * 构造出错时返回不带 query 的 base。
     */
    fun buildUrl(params: CheckOutPageParams): String {
        val sdkEnv = SDKInfo.getEnvInfo().env
        val cluster = params.cluster
        // For example, env 3 or 7 selects DOMAIN_TEST, and any other value, including 0, selects
        // DOMAIN_PROD.
        val host = when (sdkEnv) {
            ENV_SANDBOX_OVERSEA, ENV_TEST_OVERSEA -> DOMAIN_TEST
            else -> DOMAIN_PROD
        }
        // The cluster is both a path segment and a query value. An empty cluster gives
        // "host//payment/...".
        val base = "$host/$cluster/$CHECKOUT_PATH"
        // Any exception while filling the JSON or building the URI skips all query parameters. One
        // example is a non-finite double that JSONObject.put rejects.
        return try {
            val paymentParams = JSONObject()
            paymentParams.put("sign", params.sign)
            paymentParams.put("locale", params.locale)

            val goodsJson = JSONObject()
            for ((key, value) in params.goods) {
                // Android's JSONObject.put with a null value removes the key, so a null productId,
                // priceTier or goods_title leaves that key out of the JSON. The signed map still
                // held the key with a null value.
                goodsJson.put(key, value)
            }
            paymentParams.put("goods", goodsJson)

            val whoJson = JSONObject()
            for ((key, value) in params.who) {
                whoJson.put(key, value)
            }
            paymentParams.put("who", whoJson)
            paymentParams.put("jwt", params.jwt)
            paymentParams.put("order_no", params.orderNo)
            paymentParams.put("lifecycle_id", params.lifecycleId)

            // appendQueryParameter percent-encodes each value, so the JSON strings travel encoded
            // in the query.
            val uri = Uri.parse(base)
            val builder = uri.buildUpon()
                .appendQueryParameter("payment_params", paymentParams.toString())
                .appendQueryParameter("cluster", cluster)
                .appendQueryParameter("sdkenv", sdkEnv.toString())
            // For example, the names ["card","wallet"] become the string "[\"card\",\"wallet\"]".
            val payPlatsJson = JSONArray(params.payPlats).toString()
            builder.appendQueryParameter("pay_plats", payPlatsJson)
                .appendQueryParameter("is_android", "1")
                .build().toString()
        } catch (e: Exception) {
            // The error is logged first, and then the bare base address is returned, so callers
            // always get a non-empty URL.
            LogUtils.e("WebCheckoutUrlBuilder: Error building checkout URL: ${e.message}", e)
            base
        }
    }
}
