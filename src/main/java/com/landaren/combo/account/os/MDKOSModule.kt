/*
 * A singleton that puts the overseas channel's account, pay, info and config sub-modules behind
 * the combo IAccountModule and IGameLifecycle calls. Most public methods wrap the game's callback
 * in a proxy callback and hand it to a sub-module. The internal functions further down turn login,
 * product-list and role-switch results into combo responses. Two pieces of state are shared:
 * isInited, which only a successful realInit sets, and priceTier, which pay reads when it is
 * called.
 */
package com.landaren.combo.account.os

import android.text.TextUtils

import com.torvinor.forMDKOS.data.PayData
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.data.SDKData
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager

import java.util.Observer

import kotlin.Unit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * OS 渠道统一模块，整合了各个不同子模块的能力
 */
object MDKOSModule : BaseOSAccountModule(), IGameLifecycle {

    /**
     * The six sub-modules are read from MDKModuleProvider once, when this object is first
     * initialized, and every delegating method below uses these same references.
     */
    private val accountModule = MDKModuleProvider.accountModule
    private val payModule = MDKModuleProvider.payModule
    private val infoModule = MDKModuleProvider.infoModule
    private val configModule = MDKModuleProvider.configModule
    private val activityLifecycle = MDKModuleProvider.activityLifecycle
    private val appLifecycle = MDKModuleProvider.appLifecycle

    /**
     * 价格档位，拉起支付时传入 PayData
     */
    var priceTier: String = ""

    /**
     * Stays false until configModule.init reports success and is never reset here, so after a
     * failed init, safeInit runs realInit again.
     */
    private var isInited = false

    override fun setEnvironment(env: Int) {
        // The integer is passed on as its decimal text, e.g. 2 becomes "2".
        configModule.setEnv(env.toString())
    }

    override fun setLanguage(lang: String) {
        configModule.setLanguage(lang)
    }

    /**
     * Registered by realInit through registerNotifyCallback. An account switch clears the combo
     * login state and then sends "logout", an open-bind request sends "guest_bind_uid", and the
     * other notifications do nothing.
     */
    private val gameNotifyCallback = object : IAccountModule.IMiHoYoSDKNotifyCallback {
        override fun onAccountSwitch() {
            // Runs before the notify, so the combo login manager already holds the logged-out
            // state when "logout" is sent.
            ComboLoginManager.logoutSuccess()
            InvokeNotify.notify("logout")
        }

        override fun onOpenBind() {
            InvokeNotify.notify("guest_bind_uid")
        }

        override fun onRealNameNotify(uid: String) {
        }

        override fun onBindPhoneNotify(uid: String) {
        }

        override fun onBindUserCenterNotify(guestId: String, aid: String, token: String) {
        }
    }

    init {
        // Runs once, on first access to the object. ON_START forwards to appLifecycle.onAppForward
        // and ON_DESTROY to activityLifecycle.onDestroy. Statuses are compared by identity and any
        // other status is ignored.
        LifecycleManager.registerActivityObserver(Observer { _, arg ->
            if (arg === ActivityStatus.ON_START) {
                appLifecycle.onAppForward()
            } else if (arg === ActivityStatus.ON_DESTROY) {
                activityLifecycle.onDestroy()
            }
        })
    }

    override fun realInit(callback: IAccountModule.IAccountModuleInitCallback) {
        // Order is init-start mark, notify-callback registration, then config init. Registration
        // happens on every realInit call, including retries made through safeInit.
        ComboLoginManager.gameInitStart()
        registerNotifyCallback(gameNotifyCallback)
        configModule.init(object : InitCallback {

            override fun onSuccess() {
                // Set before the success callbacks, so a safeInit issued from inside
                // callback.onSuccess already answers at once.
                isInited = true
                ComboLoginManager.gameInitSuccess()
                callback.onSuccess("init success")
            }

            override fun onFailed(msg: String?) {
                // isInited stays false here, and msg may be null.
                callback.onFailed(msg)
            }
        })
    }

    override fun safeInit(callback: IAccountModule.IAccountModuleInitCallback) {
        // Once init has succeeded, answers immediately without touching the config module. Two
        // calls made before the first init completes both run realInit, because the flag is only
        // set on success.
        if (isInited) {
            ComboLog.i("safeInit callback onSuccess")
            callback.onSuccess("init success")
        } else {
            ComboLog.i("safeInit call realInit")
            realInit(callback)
        }
    }

    override fun onGameEnter(userId: String, region: String) {
        // userId and region are not used; the role data comes from the shared SDKData gameData,
        // which onSwitchRoleEidChanged empties.
        infoModule.enterGame(SDKData.getInstance().gameData)
    }

    override fun getPassportAppId(): String {
        // A null app id is returned as "".
        return PassportOSHelper.getPassportAppId() ?: ""
    }

    override fun cloudGameLogin(callback: IAccountModule.ILoginCallback) {
        // Unlike login, a login lifecycle id for the OS area is set from the device id before the
        // account module is asked to log in.
        LifecycleIdHelper.initLoginLifecycleId(LifecycleIdHelper.AREA.OS, SDKInfo.deviceId())
        accountModule.login(CloudGameLoginCallback(callback))
    }

    override fun registerAutoLoginLoadingListener(listener: IAccountModule.IAutoLoginLoadingListener) {
        ComboLoginManager.registerAutoLoginLoadingListener(listener)
    }

    override fun login(callback: IAccountModule.ILoginCallback) {
        accountModule.login(LoginProxyCallback(callback))
    }

    override fun logout(callback: IAccountModule.ILogoutCallback?) {
        accountModule.logout(LogoutProxyCallback(callback))
    }

    override fun switchRole(callback: IAccountModule.ISwitchRoleCallback) {
        accountModule.switchRole(SwitchRoleProxyCallback(callback))
    }

    override fun hasUserCenter(): Boolean {
        return accountModule.hasUserCenter()
    }

    override fun isAccountRealName(): Boolean {
        return false
    }

    override fun isAccountBindMobile(): Boolean {
        return false
    }

    override fun getBindState(): String {
        return infoModule.bindState
    }

    override fun openUserCenter(callback: IAccountModule.IUserCenterCallback) {
        accountModule.openUserCenter(UserCenterProxyCallback(callback))
    }

    override fun closeUserCenter() {
        // 暂无
    }

    override fun bindMobile(callback: IAccountModule.IResultCallback) {
        // 暂无
    }

    override fun bindEmail(callback: IAccountModule.IResultCallback) {
        // 暂无
    }

    override fun verifyEmail(callback: IAccountModule.IResultCallback) {
        // 暂无
    }

    override fun bindRealName(callback: IAccountModule.IResultCallback) {
        // 暂无
    }

    override fun extensionCreateOrderParams(): Map<String, Any>? {
        return null
    }

    override fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback) {
        accountModule.registerNotifyCallbacks(callback)
    }

    override fun registerLoginStageListener(listener: IAccountModule.ILoginStageListener?) {

    }

    override fun guestBindPhone(callback: IAccountModule.IGuestBindCallback) {
        accountModule.bindGuest(GuestBindProxyCallback(callback))
    }

    override fun levelUp() {
        // 暂无
    }

    override fun pay(
        amount: Int?, gameProductId: String?, productName: String?, productDesc: String?,
        expend: String?, orderId: String?, currency: String?, foreignSerial: String?,
        encodeOrder: String?, goodsPlat: String?, bizMeta: String?, callback: IAccountModule.IPayCallback
    ) {
        // A null amount becomes 0. priceTier is read at this moment, so it has to be set before
        // pay is called.
        val data = PayData(
            amount ?: 0, gameProductId, productName, productDesc, expend,
            orderId, currency, foreignSerial, encodeOrder, goodsPlat, bizMeta, priceTier
        )
        // The game callback reaches the pay flow only through CallbackManager, because
        // ProxyPayCallback is built without it.
        CallbackManager.setPayCallback(callback)
        payModule.pay(data, ProxyPayCallback())
    }

    override fun getAccountId(): String {
        // Falls back in order: the config's accountId, then the current account entity's uid, then
        // "". For example, a null accountId and an entity uid of "123" give "123".
        return SdkConfig.getInstance().accountId
            ?: SdkConfig.getInstance().currentAccountEntity?.uid
            ?: ""
    }

    override fun getAccountType(): String {
        // Same fallback chain as getAccountId; the entity's type is turned into a string.
        return SdkConfig.getInstance().accountType
            ?: SdkConfig.getInstance().currentAccountEntity?.type?.toString()
            ?: ""
    }

    override fun currentAid(): String? {
        return SdkConfig.getInstance().currentAccountEntity?.uid
    }

    override fun currentMid(): String? {
        return SdkConfig.getInstance().currentAccountEntity?.mid
    }

    override fun currentCookieToken(resultCallback: (String?) -> Unit) {
        // A non-empty cookie token already in memory is returned directly. Otherwise a cloud
        // refresh is requested. If passportPlatformOSInternal() is null, resultCallback receives
        // null.
        val currentAccount = TorvoVexNonUI.getCurrentAccountInMemory()
        // A missing account, token or token string all give null here, which leads to the cloud
        // refresh below, as an empty string does.
        val cookieToken = currentAccount?.cToken?.tokenStr
        if (!cookieToken.isNullOrEmpty()) {
            resultCallback.invoke(cookieToken)
        } else {
            ComboInternal.passportPlatformOSInternal()?.refreshCookieTokenCloud(resultCallback) ?: resultCallback(null)
        }
    }

    override fun needGuardian() {
        accountModule.doGuardian()
    }

    override fun gameReconnection() {
        ComboLoginManager.gameReconnection()
    }

    override fun needRealName() {
        accountModule.doRealName()
    }

    override fun getProductList(
        currency: String?,
        data: String?,
        callback: IOSChannelModule.IProductListCallback
    ) {
        // data goes both to the pay module and into the proxy, so that onGetProductListSuccess can
        // read the per-product price_tier from the same JSON.
        payModule.getProductList(currency, data, ProductListProxyCallback(data, callback))
    }

    override fun getProductListFromGoodsPlat(
        data: String?,
        callback: IOSChannelModule.IGoodsListCallback
    ) {
        payModule.getProductListFromGoodsPlat(data, GoodsListProxyCallback(callback))
    }

    /**
     * Expects data to be a JSON array of objects; a string that is not such an array makes
     * JSONArray throw JSONException, which is not caught here. Results follow the order of data,
     * not of entities. Entries that are not objects, have an empty product_id or have no entity
     * with an equal productId are dropped, and a product_id that repeats gives repeated maps.
     * Example: [{"product_id":"p1","price_tier":"t3"}] with an entity for p1 gives one map with
     * its fields plus priceTier "t3".
     */
    internal fun onGetProductListSuccess(
        data: String,
        entities: List<ProductPriceEntity>,
        callback: IOSChannelModule.IProductListCallback
    ) {
        val values = mutableListOf<Map<String?, Any?>>()
        val array = JSONArray(data)
        (0 until array.length()).forEach { i ->
            val obj = array.optJSONObject(i) ?: return@forEach
            val productId = obj.optString("product_id")
            // This local shadows the object's priceTier property and does not change it. optString
            // gives "" when the key is missing, so priceTier is still added, as "".
            val priceTier = obj.optString("price_tier")

            if (!TextUtils.isEmpty(productId)) {
                val entity = entities.firstOrNull { TextUtils.equals(it.productId, productId) }

                if (null != entity) {
                    // With Map.plus a later pair replaces an existing key, so these values
                    // override any priceTier or currencySymbol keys that come from toMap.
                    var map = entity.toMap() + ("priceTier" to priceTier)
                    if (!TextUtils.isEmpty(entity.currencySymbol)) {
                        map = map + ("currencySymbol" to entity.currencySymbol)
                    }
                    values.add(map)
                }
            }
        }
        callback.onSuccess(values)
    }

    override fun setProducts(data: String?, callback: IOSChannelModule.IProductListCallback) {
        payModule.setProducts(data, SetProductsProxyCallback(callback))
    }

    override fun showPromotionalMessage(callback: IOSChannelModule.IPromotionalMessageCallback) {
        payModule.showPromotionalMessage(PromotionalMessageProxyCallback(callback))
    }

    override fun logoutType(): IChannelModule.LogoutType {
        // Codes 100 to 104 map one to one; any other code falls back to LOGOUT_NOT_LOGIN, the same
        // as 100.
        return when (accountModule.getLogoutType()) {
            100 -> IChannelModule.LogoutType.LOGOUT_NOT_LOGIN
            101 -> IChannelModule.LogoutType.LOGOUT_OPEN_LOGIN
            102 -> IChannelModule.LogoutType.LOGOUT_TYPE_NO_IMPLEMENT
            103 -> IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG
            104 -> IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
            else -> IChannelModule.LogoutType.LOGOUT_NOT_LOGIN
        }
    }

    override fun exitType(): IChannelModule.ExitType {
        // Codes 200 to 202 map one to one; any other code falls back to EXIT_TYPE_NO_IMPLEMENT,
        // the same as 200.
        return when (accountModule.getExitType()) {
            200 -> IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT
            201 -> IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
            202 -> IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG
            else -> IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT
        }
    }

    override fun getAsteriskAccountName(): String {
        return accountModule.getAsteriskName() ?: ""
    }

    override fun invalidLoginState() {
        // The entity is cleared before the callbacks run, so currentAid and currentMid already
        // return null when each registered callback gets onAccountSwitch.
        SdkConfig.getInstance().clearCurrentAccountEntity()
        LoginManager.getInstance().notifyCallbacks.forEach {
            it.onAccountSwitch()
        }
    }

    internal fun onCloudGameAlreadyLogin(
        callback: IAccountModule.ILoginCallback,
        params: LoginCallbackParams
    ) {
        // A null uid becomes "".
        val channelResponse = IAccountModule.ChannelLoginResponseEntity(
            params.token, params.uid ?: "", params.isGuest, params.isNewRegister, params.loginMethod
        )
        // With no login verify entity the login fails, as a verify answer without an entity does.
        val loginVerifyEntity = ComboLoginManager.getLoginVerifyEntity() ?: run {
            // The progress view is hidden before the failure is reported, and nothing further
            // runs.
            ProgressViewUtils.hide(SDKConfig.getInstance().activity)
            callback.onFailure(-101, "verify error,login verify entity is null!")
            return
        }
        // Combines the channel login with the verify entity's openId, token and account type and
        // with the device, channel and app ids. The constructor throws JSONException if
        // loginVerifyEntity.data is not a JSON object string.
        val response = IAccountModule.ComboLoginResponseEntity(
            channelResponse,
            loginVerifyEntity.openId,
            loginVerifyEntity.comboToken,
            SDKInfo.deviceId(),
            SDKInfo.channelId,
            SDKInfo.envInfo.appId,
            loginVerifyEntity.accountType,
            JSONObject(loginVerifyEntity.data)
        )
        // With no UA internal, success is logged and returned at once, and the progress view is
        // hidden after the callback. Otherwise success is logged before the UA is shown, and
        // UaProxyCallback receives the prepared response.
        if (ComboInternal.uaInternal() == null) {
            // 无UA
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
            callback.onSuccess("login success after cloud game login", response)
            ProgressViewUtils.hide(SDKConfig.getInstance().activity)
            return
        }
        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
        // The UA gets a JSON string of token, uid and guest built from the channel params.
        ComboInternal.uaInternal()?.showWithToken(
            GsonUtils.toString(
                mutableMapOf(
                    "token" to params.token,
                    "uid" to params.uid,
                    "guest" to params.isGuest,
                )
            ),
            UaProxyCallback(
                callback,
                response
            )
        )
    }

    /**
     * The role switch brought another eid: the role reported for the old one no longer holds.
     */
    internal fun onSwitchRoleEidChanged() {
        // The same gameData object that onGameEnter passes to infoModule.enterGame is emptied, so
        // a later onGameEnter no longer sends the old role.
        SDKData.getInstance().gameData.clear()
    }

    internal fun onLoginSuccess(
        callback: IAccountModule.ILoginCallback,
        params: LoginCallbackParams
    ) {
        // With org.json, putting a null value removes the key, so a null uid, token or country is
        // left out of the object instead of being written as null.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("uid", params.uid)
            jsonObject.put("token", params.token)
            jsonObject.put("guest", params.isGuest)
            jsonObject.put("country_code", params.country)
        } catch (e: JSONException) {
            // If a put fails, the object filled so far is still sent on below.
            LogUtils.d("login result is not type of json", e)
        }
        // The channel login JSON is handed to the base class's combo login, and
        // ComboLoginProxyCallback carries both the game callback and the channel params.
        startComboLogin(jsonObject, ComboLoginProxyCallback(callback, params))
    }

}
