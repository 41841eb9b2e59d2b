/*
 * Builds the parameters for order creation, payment verification and age-ticket loading, and hands
 * them to AccountService, returning its Observables unchanged. The twelve-argument createOrder
 * assembles a nested map through getCreateOrderParams, with "who" holding uid and token, "order"
 * holding the order fields and "sign" holding a signature. The two-argument createOrder sends a
 * map the caller has already built to createOrderV2, and filterAmount strips "amount" from the
 * "order" part of such a map. Each method starts with the same companion m__m slot check (slots 0
 * to 5), which can hand the call and all its arguments to invocationDispatch instead. Every
 * request carries SdkConfig's current lang.
 */
package com.dalvivex.sdk.platform.module.pay

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.Result
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.PayVerifyEntity

import rx.Observable

class PayModel : BaseMvpModel, ApiContract.Pay, ApiContract.LoadTicket {
    /**
     * Slot 1; region, uid, priceTier and lifecycleId are not passed on, so getCreateOrderParams
     * falls back to game-config region and role id and sends null price_tier and lifecycle_id.
     */
    override fun createOrder(
        country: String?,
        gameOrderId: String?,
        payPlat: String?,
        payType: String?,
        currency: String?,
        amount: Int,
        productId: String?,
        productName: String?,
        notifyUrl: String?,
        goodsPlat: String?,
        bizMeta: String?,
        expend: String?,
    ): Observable<CreateOrderEntity> {
        m__m?.let { manager ->
            if (manager.isRedirect(1)) {
                return manager.invocationDispatch(
                    1,
                    this,
                    country,
                    gameOrderId,
                    payPlat,
                    payType,
                    currency,
                    amount,
                    productId,
                    productName,
                    notifyUrl,
                    goodsPlat,
                    bizMeta,
                    expend
                ) as Observable<CreateOrderEntity>
            }
        }
        val params = getCreateOrderParams(
            country, gameOrderId, payPlat, payType, currency, amount, productId, productName, notifyUrl, goodsPlat, bizMeta, expend
        )
        // generateRequestBody is used rather than the signed variant because the map already
        // carries its own "sign" entry.
        return AccountService.createOrder(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.generateRequestBody(params.toMutableMap())
        )
    }

    /**
     * Slot 2 forwards all sixteen arguments, including the four defaulted ones.
     */
    fun getCreateOrderParams(
        country: String?,
        gameOrderId: String?,
        payPlat: String?,
        payType: String?,
        currency: String?,
        amount: Int,
        productId: String?,
        productName: String?,
        notifyUrl: String?,
        goodsPlat: String?,
        bizMeta: String?,
        expend: String?,
        region: String? = null,
        uid: String? = null,
        priceTier: String? = null,
        lifecycleId: String? = null,
    ): MutableMap<String, Any?> {
        m__m?.let { manager ->
            if (manager.isRedirect(2)) {
                return manager.invocationDispatch(
                    2,
                    this,
                    country,
                    gameOrderId,
                    payPlat,
                    payType,
                    currency,
                    amount,
                    productId,
                    productName,
                    notifyUrl,
                    goodsPlat,
                    bizMeta,
                    expend,
                    region,
                    uid,
                    priceTier,
                    lifecycleId
                ) as MutableMap<String, Any?>
            }
        }
        // With no account info, account, uid in "who" and token are all null but the map is still
        // built and signed.
        val accountInfo4Pay = AccountUtils.getAccountInfo4Pay()
        val wohaMap = hashMapOf<String, Any?>(ACCOUNT to accountInfo4Pay?.uid, TOKEN to accountInfo4Pay?.token)
        // The same value 1 fills both channel_id and goods_num, so every order built here has
        // goods_num 1.
        val channelId = 1
        // A passed region or uid wins over game config: region "r1" is sent as "r1", while region
        // null sends getRegion(). Keys with null values stay in the map.
        val whatMap = mutableMapOf<String, Any?>(
            "account" to accountInfo4Pay?.uid,
            "pay_plat" to payPlat, "pay_type" to payType,
            "country" to country, "currency" to currency,
            "amount" to amount, "game" to SdkConfig.getInstance().getGameConfig().getGameKey(),
            "region" to (region ?: SdkConfig.getInstance().getGameConfig().getRegion()),
            "uid" to (uid ?: SdkConfig.getInstance().getGameConfig().getRoleId()),
            "goods_title" to productName,
            "goods_id" to productId,
            "client_type" to SDKInfo.getClientType(),
            "device" to SdkConfig.getInstance().getGameConfig().getDeviceId(),
            "note" to expend,
            "channel_id" to channelId,
            "delivery_url" to notifyUrl,
            "goods_num" to channelId,
            "price_tier" to priceTier,
            "lifecycle_id" to lifecycleId
        )
        // The signature covers only the order map as it is now; "who" and the keys added below are
        // outside it.
        val signature: String = HttpCompleteUtils.generateSign(whatMap)
        // allMap holds the same whatMap object, not a copy, so goods_plat and biz_meta put in
        // afterwards still appear under "order" in the returned map.
        val allMap = hashMapOf<String, Any?>("who" to wohaMap, "order" to whatMap)
        allMap["sign"] = signature

        // 签名之后再追加，不参与签名
        if (!goodsPlat.isNullOrEmpty()) {
            // A null or empty goodsPlat or bizMeta leaves its key absent, unlike the keys above,
            // which are present even when null.
            whatMap["goods_plat"] = goodsPlat
        }
        if (!bizMeta.isNullOrEmpty()) {
            whatMap["biz_meta"] = bizMeta
        }
        return allMap
    }

    /**
     * Slot 3; the inner order map is changed in place, and the same outer map comes back, so
     * callers holding either reference see the removal.
     */
    fun filterAmount(createOrderParams: MutableMap<String, Any?>): MutableMap<String, Any?> {
        m__m?.let { manager ->
            if (manager.isRedirect(3)) return manager.invocationDispatch(
                3,
                this,
                createOrderParams
            ) as MutableMap<String, Any?>
        }
        // Any exception inside, such as a read-only inner map rejecting remove after passing the
        // MutableMap check on the JVM, returns the input untouched. A non-map "order" or a missing
        // "amount" also leaves it unchanged.
        return kotlin.runCatching {
            val orderMapAny = createOrderParams["order"]
            if (orderMapAny is MutableMap<*, *>) {
                val orderMap = orderMapAny as MutableMap<String, Any>
                if (orderMap.containsKey("amount")) {
                    orderMap.remove("amount")
                }
            }
            createOrderParams["order"] = orderMapAny
            createOrderParams
        }.getOrElse { createOrderParams }
    }

    /**
     * Slot 4; txid and oder_no go into the map as arrays, and unlike createOrder the whole map is
     * signed by generateSignedRequestBody.
     */
    override fun payVerify(
        txid: Array<String>,
        oder_no: Array<String>,
        receipt: String?,
        receipt_sign: String?,
    ): Observable<PayVerifyEntity> {
        m__m?.let { manager ->
            if (manager.isRedirect(4)) {
                return manager.invocationDispatch(
                    4,
                    this,
                    txid,
                    oder_no,
                    receipt,
                    receipt_sign
                ) as Observable<PayVerifyEntity>
            }
        }
        val verifyParma = hashMapOf<String, Any?>()
        verifyParma["txid"] = txid
        // The parameter name oder_no is sent under the key "order_no".
        verifyParma["order_no"] = oder_no
        verifyParma["receipt"] = receipt
        verifyParma["game"] = SdkConfig.getInstance().getGameConfig().getGameKey()
        verifyParma["client_type"] = SDKInfo.getClientType()
        verifyParma["device"] = SdkConfig.getInstance().getGameConfig().getDeviceId()
        verifyParma["receipt_sign"] = receipt_sign
        LogUtils.d("verifyparma: $verifyParma")
        return AccountService.payVerify(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.generateSignedRequestBody(verifyParma.toMutableMap())
        )
    }

    /**
     * Slot 5; payload goes to AccountService.loadTicket as is, with no signing or extra fields.
     */
    override fun ageLoadTicket(payload: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        m__m?.let { manager ->
            if (manager.isRedirect(5)) {
                return manager.invocationDispatch(
                    5,
                    this,
                    payload
                ) as Observable<Result<BaseResponse<AgeTicketEntity>>>
            }
        }
        return AccountService.loadTicket(SdkConfig.getInstance().lang, payload)
    }

    /**
     * Slot 0; the caller supplies the finished params, for example a getCreateOrderParams result
     * after filterAmount, and cluster, null by default, is passed straight to createOrderV2.
     */
    fun createOrder(
        params: Map<String, Any?>,
        cluster: String? = null,
    ): Observable<Result<BaseResponse<CreateOrderEntity>>> {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) return manager.invocationDispatch(
                0,
                this,
                params,
                cluster
            ) as Observable<Result<BaseResponse<CreateOrderEntity>>>
        }
        // toMutableMap copies params, so the caller's map is not handed to generateRequestBody.
        return AccountService.createOrderV2(
            SdkConfig.getInstance().lang,
            cluster,
            HttpCompleteUtils.generateRequestBody(params.toMutableMap())
        )
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Keys of the "who" map; ACCOUNT is the same string as the "account" key inside "order".
         */
        private const val ACCOUNT = "account"

        private const val TOKEN = "token"
    }
}
