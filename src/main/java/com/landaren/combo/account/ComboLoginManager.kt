/*
 * The combo login: it turns a channel login into the combo account (comboLogin) and keeps it in
 * SDKData, and does the combo server's part of the role, order and price calls. The channel
 * module registers itself here, and the auto-login loading listeners of the game are told when
 * an automatic login starts and stops.
 */
package com.landaren.combo.account

import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.devicelimit.DeviceLimitManager
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IGameLifecycle
import com.torvinor.module.platform.data.InitData
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * All state lives in plain vars of this singleton. The channel module and logout callback set most
 * recently are the ones used, and every server call reports asynchronously through its callback.
 */
object ComboLoginManager {

    /**
     * comboLoginVerify adapts this to IComboLoginVerifyCallback, which has the same shape, so both
     * entry points share requestLogin.
     */
    interface IComboLoginCallback {
        fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity)

        fun onFailure(code: Int, msg: String)
    }

    interface IComboLoginVerifyCallback {
        fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity)

        fun onFailure(code: Int, msg: String)
    }

    /**
     * For each request, startWillEnterGame calls exactly one of onSuccess, needAntiIndulgence,
     * needRealName or needGuardian.
     */
    interface IWillEnterGameCallback {
        fun onSuccess()

        fun needAntiIndulgence(msg: String?)

        fun needRealName()

        fun needGuardian()

        fun needVNRealnameWebV4()
    }

    /**
     * createOrderId passes realAmount as the requested amount when the server's answer has none.
     */
    interface ICreateOrderIdCallback {
        fun onSuccess(realOrderId: String?, realAmount: Int?, foreignSerial: String?, encodeOrder: String?)

        fun onFailure(code: Int, message: String)
    }

    interface IFetchPriceTierCallback {
        fun onSuccess(data: Any?)

        fun onFailure(code: Int, message: String)
    }

    interface IComboLogoutCallback {
        fun onLogout()
    }

    /**
     * The game lifecycle hooks reach this module only when it also implements IGameLifecycle;
     * otherwise they are skipped.
     */
    private var accountModuleImpl: IChannelModule? = null
    private var comboLogoutCallback: IComboLogoutCallback? = null
    /**
     * The copy-on-write list lets a listener be added while a start or stop notification is
     * iterating. No method of this object removes listeners.
     */
    private val autoLoginLoadingListeners = CopyOnWriteArrayList<IAccountModule.IAutoLoginLoadingListener>()

    /**
     * A successful requestLogin sets this; clear and logoutSuccess reset it.
     */
    private var loginVerifyEntity: PlatformApiServer.LoginVerifyEntity? = null

    fun setAccountModuleImpl(module: IChannelModule) {
        accountModuleImpl = module
    }

    fun setComboLogoutCallback(callback: IComboLogoutCallback) {
        comboLogoutCallback = callback
    }

    fun getLoginVerifyEntity(): PlatformApiServer.LoginVerifyEntity? = loginVerifyEntity

    /**
     * The game's init starts: the passport layer sets up before the account module does.
     */
    fun gameInitStart() {
        // The order is passport layer, then account module, then attribution. Each internal is
        // optional and is skipped when null.
        ComboInternal.passportPlatformOSInternal()?.onGameInitStart()
        (accountModuleImpl as? IGameLifecycle)?.onGameInitStart()
        // Attribution starts its reports once the game has begun its init.
        ComboInternal.attributionInternal()?.onGameInit()
    }

    /**
     * The game's init succeeded: the passport layer fetches the experiments of its config.
     */
    fun gameInitSuccess() {
        ComboInternal.passportPlatformOSInternal()?.onGameInitSuccess()
        (accountModuleImpl as? IGameLifecycle)?.onGameInitSuccess()
    }

    fun gameReconnection() {
        (accountModuleImpl as? IGameLifecycle)?.onGameReconnection()
    }

    /**
     * The combo config of the environment just set: its switches (user center, QR login, ...).
     */
    fun loadConfigWhenSetEnvironment() {
        // The query carries the app and channel ids of the current environment.
        ComboNetClient.default().requestWithUrlId("comboConfig")
            .withRequestConfig { ComboNetClient.fullCommonHeader(it.query("app_id", SDKInfo.envInfo.appId.toString())
                .query("channel_id", SDKInfo.channelId.toString())) }
            .enqueue(object : ComboResponseCallback<InitData>() {
                override fun onSuccess(response: InitData?) {
                    // A null answer or a failure keeps the previous initData.
                    response?.let { SDKData.getInstance().initData = it }
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    ComboLog.w("combo config failed: $errCode ${t.message}")
                }
            })
    }

    /**
     * Verifies the channel login (uid, token, guest, country_code in params) with the combo
     * server. On success the combo account is stored and kept for the login result.
     */
    fun comboLoginVerify(params: JSONObject, callback: IComboLoginCallback) {
        requestLogin(params, object : IComboLoginVerifyCallback {
            override fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity) = callback.onSuccess(entity)

            override fun onFailure(code: Int, msg: String) = callback.onFailure(code, msg)
        })
    }

    fun loginVerify(params: JSONObject, callback: IComboLoginVerifyCallback) {
        requestLogin(params, callback)
    }

    /**
     * Both login entry points end here. The channel's login JSON travels as a string under "data".
     */
    private fun requestLogin(json: JSONObject, callback: IComboLoginVerifyCallback) {
        val params = hashMapOf<String, Any?>(
            "app_id" to SDKInfo.envInfo.appId,
            "channel_id" to SDKInfo.channelId,
            "device" to SDKInfo.deviceId(),
            "data" to json.toString()
        )
        // The sign is computed over the four entries above before it is added, so it does not
        // cover itself.
        params["sign"] = Tools.signNew(params, SDKInfo.envInfo.appKey)
        ComboNetClient.default().requestWithUrlId("comboLogin")
            .withRequestConfig { ComboNetClient.fullCommonHeader(it.post(params)) }
            .enqueue(object : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {
                // The entity and userData are stored before the callback runs, so the callback can
                // read them. A missing "guest" reads as false and a missing "token" as an empty
                // string.
                override fun onSuccess(response: PlatformApiServer.LoginVerifyEntity?) {
                    if (response == null) {
                        // With a null answer nothing is stored, and the caller gets -101.
                        callback.onFailure(-101, "verify error,callback entity is null!")
                        return
                    }
                    loginVerifyEntity = response
                    SDKData.getInstance().userData = response.toUserData(
                        json.optBoolean("guest"), null, json.optString("token")
                    )
                    callback.onSuccess(response)
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    // A Throwable with no message gives an empty msg.
                    callback.onFailure(errCode, t.message ?: "")
                }
            })
    }

    /**
     * The login result has been handed on; the verify answer is no longer needed.
     */
    fun clear() {
        // Only the verify answer is dropped; userData and the role stay.
        loginVerifyEntity = null
    }

    /**
     * The channel logged out (or switched account): the combo account and the role are dropped.
     */
    fun logoutSuccess() {
        // The user and role are cleared before the logout callback runs, so ComboLogoutCallback
        // already sees no account when it resets MDKOSImpl and UserInfo.
        SDKData.getInstance().userData = null
        SDKData.getInstance().gameData.clear()
        loginVerifyEntity = null
        comboLogoutCallback?.onLogout()
    }

    fun checkDeviceLimit(params: String?, callback: IInvokeCallback) {
        DeviceLimitManager.checkDeviceLimit(params, callback)
    }

    /**
     * Stores the role the game sent (server_id, server_name, role_id, role_name, role_level; any
     * other key goes to extData).
     */
    fun resolveUserData(params: String?) {
        // Null text becomes "", which JSONObject rejects, so null or invalid JSON leaves the role
        // unchanged.
        val json = try {
            JSONObject(params ?: "")
        } catch (e: Exception) {
            return
        }
        val gameData = SDKData.getInstance().gameData
        // Keys are merged into the existing gameData, so a key missing from a later call keeps its
        // old value. For example, {"role_id":"42","vip":3} sets roleId to "42" and extData["vip"]
        // to "3", because optString turns the number into text.
        json.keys().forEach { key ->
            val value = json.optString(key)
            when (key) {
                "server_id" -> gameData.serverId = value
                "server_name" -> gameData.serverName = value
                "role_id" -> gameData.roleId = value
                "role_name" -> gameData.roleName = value
                "role_level" -> gameData.roleLevel = value
                else -> gameData.extData[key] = value
            }
        }
    }

    /**
     * params is not read. The role and server ids come from the last resolveUserData.
     */
    fun enterGameSuccess(params: String?) {
        val gameData = SDKData.getInstance().gameData
        (accountModuleImpl as? IGameLifecycle)?.onGameEnter(gameData.roleId, gameData.serverId)
    }

    /**
     * Asks the combo server whether the role may enter (beforeVerify): real name and guardian come
     * first; -108 is the anti-indulgence block; any other failure lets the role in.
     */
    fun startWillEnterGame(callback: IWillEnterGameCallback) {
        val userData = SDKData.getInstance().userData
        // The role goes as region = server id and uid = role id. With no user, open_id and
        // combo_token are null.
        val params = hashMapOf<String, Any?>(
            "app_id" to SDKInfo.envInfo.appId,
            "channel_id" to SDKInfo.channelId,
            "open_id" to userData?.openId,
            "combo_token" to userData?.token,
            "role" to hashMapOf(
                "region" to SDKData.getInstance().gameData.serverId,
                "uid" to SDKData.getInstance().gameData.roleId
            )
        )
        ComboNetClient.default().requestWithUrlId("beforeVerify")
            .withRequestConfig { ComboNetClient.fullCommonHeader(it.post(params)) }
            .enqueue(object : ComboResponseCallback<PlatformApiServer.BeforeVerifyEntity>() {
                // A null answer lets the role in. Real name is checked before guardian, and
                // heartBeat is recorded only when the role passes both.
                override fun onSuccess(response: PlatformApiServer.BeforeVerifyEntity?) {
                    when {
                        response == null -> callback.onSuccess()
                        response.isRealname -> callback.needRealName()
                        response.isGuardian -> callback.needGuardian()
                        else -> {
                            userData?.heartBeat = response.isHeartbeat
                            callback.onSuccess()
                        }
                    }
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    // Only -108 blocks the role, and it carries the server's message. Every other
                    // error code lets the role in.
                    if (errCode == -108) {
                        callback.needAntiIndulgence(t.message)
                    } else {
                        callback.onSuccess()
                    }
                }
            })
    }

    /**
     * Makes the combo order for a payment (comboCreateOrder); the order block is signed with the
     * app key.
     */
    fun createOrderId(
        amount: Int?, productId: String?, currency: String?, productName: String?, productDesc: String?,
        gameOrderId: String?, notify: String?, priceTier: String?, expend: String?,
        specialInfo: Map<String, Any>?, goodsPlat: String?, bizMeta: String?, callback: ICreateOrderIdCallback
    ) {
        val userData = SDKData.getInstance().userData
        val gameData = SDKData.getInstance().gameData
        // goods_num is fixed at 1. The account is openId turned to text with toString, which gives
        // "null" when there is no user.
        val order = mapOf(
            "app_id" to SDKInfo.envInfo.appId, "channel_id" to SDKInfo.channelId,
            "account" to userData?.openId.toString(), "country" to SDKInfo.countryCode(),
            "currency" to currency, "amount" to amount, "region" to gameData.serverId, "uid" to gameData.roleId,
            "goods_num" to 1, "goods_id" to productId, "goods_title" to productName, "goods_extra" to productDesc,
            "client_type" to SDKInfo.clientType, "device" to SDKInfo.deviceId(), "note" to expend,
            "delivery_url" to notify, "price_tier" to priceTier, "game_order_id" to gameOrderId,
            "goods_plat" to goodsPlat, "biz_meta" to bizMeta
        )
        // Only the order map is signed; "who" and special_info stay outside the signature.
        val whole = hashMapOf<String, Any?>(
            "who" to hashMapOf("channel_id" to SDKInfo.channelId, "account" to userData?.openId.toString(), "token" to userData?.token),
            "order" to order,
            "sign" to Tools.signNew(order, SDKInfo.envInfo.appKey)
        )
        if (specialInfo != null) {
            // special_info is sent as a JSON string and is added only when given.
            whole["special_info"] = GsonUtils.toString(specialInfo)
        }
        // The progress view shows on the current SDK activity. Both outcomes hide it before the
        // caller's callback runs.
        ProgressViewUtils.show(SDKConfig.getInstance().activity)
        ComboNetClient.default().requestWithUrlId("comboCreateOrder")
            .withRequestConfig { ComboNetClient.fullCommonHeader(it.post(whole)) }
            .enqueue(object : ComboResponseCallback<PlatformApiServer.CreateOrderEntity>() {
                override fun onSuccess(response: PlatformApiServer.CreateOrderEntity?) {
                    ProgressViewUtils.hide(SDKConfig.getInstance().activity)
                    // A null answer gives null order number, serial and encoded order, while the
                    // amount falls back to the requested one.
                    callback.onSuccess(response?.orderNo, response?.amount ?: amount, response?.foreignSerial, response?.encodeOrder)
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    ProgressViewUtils.hide(SDKConfig.getInstance().activity)
                    callback.onFailure(errCode, t.message ?: "")
                }
            })
    }

    /**
     * The price tiers of a currency (listPriceTier); params is {"currency":...}.
     */
    fun fetchPriceTier(params: String?, callback: IFetchPriceTierCallback) {
        // Params that cannot be parsed give an empty currency, and the request is still sent with
        // it.
        val currency = try {
            JSONObject(params ?: "").optString("currency")
        } catch (e: Exception) {
            ""
        }
        ComboNetClient.default().requestWithUrlId("listPriceTier")
            .withRequestConfig { ComboNetClient.fullCommonHeader(it.post(hashMapOf("currency" to currency))) }
            .enqueue(object : ComboResponseCallback<Any>() {
                // The response is passed on untyped, exactly as the client decoded it.
                override fun onSuccess(response: Any?) = callback.onSuccess(response)

                override fun onFailure(errCode: Int, t: Throwable) = callback.onFailure(errCode, t.message ?: "")
            })
    }

    fun registerAutoLoginLoadingListener(listener: IAccountModule.IAutoLoginLoadingListener) {
        autoLoginLoadingListeners.add(listener)
    }

    /**
     * Tells the caller whether any loading listener is registered.
     */
    fun hasRegisterAutoLoginLoadingListener(): Boolean = autoLoginLoadingListeners.isNotEmpty()

    /**
     * Listeners are notified in the order they were registered.
     */
    fun onAutoLoginLoadingStart() {
        autoLoginLoadingListeners.forEach { it.onStart() }
    }

    fun onAutoLoginLoadingStop() {
        autoLoginLoadingListeners.forEach { it.onStop() }
    }
}
