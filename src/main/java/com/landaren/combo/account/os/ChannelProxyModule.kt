/*
 * Adapts a channel plugin, loaded by reflection from the class name given to the constructor, to
 * the account module interface, so that login, logout, binding, payment, product queries and
 * activity events are forwarded to that plugin. Most operations follow one pattern: install an
 * adapter callback on channelImpl, then call the matching plugin method, so the callback is
 * already in place when the plugin reports. Login and guest-bind results are packed into a
 * JSONObject and handed on, with a verify callback, to startComboLogin or comboLoginVerify.
 * Account id, type, mid and aid come from the shared SdkConfig singleton, not from the plugin.
 * Every method and anonymous callback first asks its m__m director whether its index is redirected
 * and, if so, delegates the call and its arguments there and skips its own body.
 */
package com.landaren.combo.account.os

import android.text.TextUtils
import com.torvinor.forMDKOS.PluginImpl
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.GameData
import com.torvinor.module.platform.data.SDKData
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager
import java.util.Observable
import java.util.Observer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * className must name a class with a static no-argument getInstance method that returns a
 * PluginImpl.
 */
class ChannelProxyModule(@JvmField val className: String) : BaseOSAccountModule() {

    /**
     * Shared by all instances; when non-null and isRedirect(n) is true, method n below is
     * bypassed. Methods use indices 0 to 42, each its own number.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Set once in init. It is null only if getInstance returns null, and every later use goes
     * through ?., so methods then do nothing or return their defaults.
     */
    @JvmField
    val channelImpl: PluginImpl?

    @JvmField
    val channelNotifyCallback: ChannelNotifyCallback

    init {
        // Class.forName and getMethod throw rather than return null when the class or method is
        // missing, so construction fails then. invoke with a null receiver works only for a static
        // method, and a result of another type throws ClassCastException at the cast.
        channelImpl = Class.forName(className)
            ?.getMethod("getInstance")
            ?.invoke(null) as PluginImpl?
        channelNotifyCallback = ChannelNotifyCallback()
        // Passes activity status from LifecycleManager to the plugin: ON_START becomes
        // onAppForward and ON_DESTROY becomes onDestroy; any other status is ignored.
        LifecycleManager.registerActivityObserver(object : Observer {
            // Each anonymous object has its own director field, with its own indices starting at
            // 0, separate from the companion's.
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun update(o: Observable?, arg: Any?) {
                if (m__m?.isRedirect(0) == true) {
                    m__m!!.invocationDispatch(0, this, o, arg)
                    return
                }
                if (arg == ActivityStatus.ON_START) {
                    channelImpl?.onAppForward()
                } else if (arg == ActivityStatus.ON_DESTROY) {
                    channelImpl?.onDestroy()
                }
            }
        })
    }

    override fun logoutType(): IChannelModule.LogoutType {
        if (m__m?.isRedirect(0) == true) {
            return m__m!!.invocationDispatch(0, this, ArrayHelper.EMPTY) as IChannelModule.LogoutType
        }
        // Maps the plugin's integer code: 100 to 104 go in order onto the five LogoutType values.
        // A null plugin or any other code, e.g. 105, falls to LOGOUT_TYPE_NOT_DIALOG, the same
        // result as 103.
        return when (channelImpl?.logoutType) {
            100 -> IChannelModule.LogoutType.LOGOUT_NOT_LOGIN
            101 -> IChannelModule.LogoutType.LOGOUT_OPEN_LOGIN
            102 -> IChannelModule.LogoutType.LOGOUT_TYPE_NO_IMPLEMENT
            103 -> IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG
            104 -> IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
            else -> IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG
        }
    }

    override fun exitType(): IChannelModule.ExitType {
        if (m__m?.isRedirect(1) == true) {
            return m__m!!.invocationDispatch(1, this, ArrayHelper.EMPTY) as IChannelModule.ExitType
        }
        // Same scheme for exit: 200, 201 and 202 map to NO_IMPLEMENT, NOT_DIALOG and OPEN_DIALOG.
        // A null plugin or any other code, e.g. 0, yields EXIT_TYPE_NOT_DIALOG, like 201.
        return when( channelImpl?.exitType) {
            200 -> IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT
            201 -> IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
            202 -> IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG
            else -> IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
        }
    }

    override fun hasUserCenter(): Boolean {
        if (m__m?.isRedirect(2) == true) {
            return m__m!!.invocationDispatch(2, this, ArrayHelper.EMPTY) as Boolean
        }
        // A missing plugin and a false answer both mean no user center.
        return channelImpl?.hasUserCenter() ?: false
    }

    override fun openUserCenter(callback: IAccountModule.IUserCenterCallback) {
        if (m__m?.isRedirect(3) == true) {
            m__m!!.invocationDispatch(3, this, callback)
            return
        }
        // The wrapper is installed before openUserCenter, so the plugin's result reaches the
        // caller's callback.
        channelImpl?.setUserCenterCallback(OpenUserCenterCallback(callback))
        channelImpl?.openUserCenter()
    }

    override fun closeUserCenter() {
        if (m__m?.isRedirect(4) == true) {
            m__m!!.invocationDispatch(4, this, ArrayHelper.EMPTY)
            return
        }

    }

    override fun isAccountBindMobile(): Boolean {
        if (m__m?.isRedirect(5) == true) {
            return m__m!!.invocationDispatch(5, this, ArrayHelper.EMPTY) as Boolean
        }

        // Unless redirected, the answer is false and the plugin is not asked; isAccountRealName
        // below works the same way.
        return false

    }

    override fun isAccountRealName(): Boolean {
        if (m__m?.isRedirect(6) == true) {
            return m__m!!.invocationDispatch(6, this, ArrayHelper.EMPTY) as Boolean
        }

        return false

    }

    override fun getBindState(): String {
        if (m__m?.isRedirect(7) == true) {
            return m__m!!.invocationDispatch(7, this, ArrayHelper.EMPTY) as String
        }
        // A null plugin or a null bindState gives the empty string.
        return channelImpl?.bindState ?: ""
    }

    override fun bindMobile(callback: IAccountModule.IResultCallback) {
        if (m__m?.isRedirect(8) == true) {
            m__m!!.invocationDispatch(8, this, callback)
            return
        }
    }

    override fun bindEmail(callback: IAccountModule.IResultCallback) {
        if (m__m?.isRedirect(9) == true) {
            m__m!!.invocationDispatch(9, this, callback)
            return
        }
    }

    override fun bindRealName(callback: IAccountModule.IResultCallback) {
        if (m__m?.isRedirect(10) == true) {
            m__m!!.invocationDispatch(10, this, callback)
            return
        }
    }

    override fun verifyEmail(callback: IAccountModule.IResultCallback) {
        if (m__m?.isRedirect(11) == true) {
            m__m!!.invocationDispatch(11, this, callback)
            return
        }
    }

    override fun extensionCreateOrderParams(): Map<String, Any>? {
        if (m__m?.isRedirect(12) == true) {
            return m__m!!.invocationDispatch(12, this, ArrayHelper.EMPTY) as Map<String, Any>?
        }
        // Unless redirected, no extra order parameters are added.
        return null
    }

    override fun getAsteriskAccountName(): String {
        if (m__m?.isRedirect(13) == true) {
            return m__m!!.invocationDispatch(13, this, ArrayHelper.EMPTY) as String
        }
        // Asks the plugin for the masked account name with an empty parameter map; the result is
        // the empty string when there is no plugin or it returns null.
        return channelImpl?.getAsteriskName(hashMapOf()) ?: ""
    }

    override fun invalidLoginState() {
        if (m__m?.isRedirect(14) == true) {
            m__m!!.invocationDispatch(14, this, ArrayHelper.EMPTY)
            return
        }
        // The stored account is cleared first and only then is each LoginManager notify callback
        // told of the switch, so a callback that reads SdkConfig in onAccountSwitch already sees
        // the cleared state.
        SdkConfig.getInstance().clearCurrentAccountEntity()
        LoginManager.getInstance().notifyCallbacks.forEach {
            it.onAccountSwitch()
        }
    }

    override fun realInit(callback: IAccountModule.IAccountModuleInitCallback) {
        if (m__m?.isRedirect(15) == true) {
            m__m!!.invocationDispatch(15, this, callback)
            return
        }
        // Order matters: the start is signalled, the notify callback is registered and the init
        // callback is installed before init(), so the plugin already holds both callbacks when it
        // runs init and reports.
        ComboLoginManager.gameInitStart()
        registerNotifyCallback(channelNotifyCallback)
        channelImpl?.setInitCallback(RealInitCallback(callback))
        channelImpl?.init()
    }

    override fun cloudGameLogin(callback: IAccountModule.ILoginCallback) {
        if (m__m?.isRedirect(16) == true) {
            m__m!!.invocationDispatch(16, this, callback)
            return
        }
        TODO("Not yet implemented")
    }

    override fun registerAutoLoginLoadingListener(listener: IAccountModule.IAutoLoginLoadingListener?) {
        if (m__m?.isRedirect(17) == true) {
            m__m!!.invocationDispatch(17, this, listener)
            return
        }
    }

    override fun registerLoginStageListener(listener: IAccountModule.ILoginStageListener?) {
        if (m__m?.isRedirect(18) == true) {
            m__m!!.invocationDispatch(18, this, listener)
            return
        }
    }

    override fun login(callback: IAccountModule.ILoginCallback) {
        if (m__m?.isRedirect(19) == true) {
            m__m!!.invocationDispatch(19, this, callback)
            return
        }
        // Success is packed into JSON and sent on to startComboLogin for verification; cancel and
        // failure go straight to the caller.
        channelImpl?.setLoginCallback(object : LoginCallback {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun onSuccess(params: LoginCallbackParams) {
                if (m__m?.isRedirect(0) == true) {
                    m__m!!.invocationDispatch(0, this, params)
                    return
                }
                // Keys uid, token, guest and country_code carry the plugin's login result. If put
                // throws, the error is only logged and the object built so far is still passed on.
                val json = JSONObject()
                try {
                    json.put("uid", params.uid)
                    json.put("token", params.token)
                    json.put("guest", params.isGuest)
                    json.put("country_code", params.country)
                } catch (e: JSONException) {
                    LogUtils.d("login result is not type of json", e)
                }
                // LoginVerifyCallback receives both the caller's callback and the original params.
                startComboLogin(json, LoginVerifyCallback(callback, params))
            }

            override fun onCancel() {
                if (m__m?.isRedirect(1) == true) {
                    m__m!!.invocationDispatch(1, this, ArrayHelper.EMPTY)
                    return
                }
                callback.onCancel()
            }

            override fun onFailed(msg: String?) {
                if (m__m?.isRedirect(2) == true) {
                    m__m!!.invocationDispatch(2, this, msg)
                    return
                }
                // Failures are reported with code 0 and the message wrapped in a RuntimeException;
                // a null message becomes an empty one.
                callback.onFailed(0, RuntimeException(msg.orEmpty()))
            }

        })
        channelImpl?.login()
    }

    override fun logout(callback: IAccountModule.ILogoutCallback?) {
        if (m__m?.isRedirect(20) == true) {
            m__m!!.invocationDispatch(20, this, callback)
            return
        }
        // The caller's callback may be null; it is wrapped in LogoutCallbackAdapter either way and
        // installed before logout() runs.
        channelImpl?.setLogoutCallback(LogoutCallbackAdapter(callback))
        channelImpl?.logout()
    }

    override fun switchRole(callback: IAccountModule.ISwitchRoleCallback) {
        if (m__m?.isRedirect(21) == true) {
            m__m!!.invocationDispatch(21, this, callback)
            return
        }
        channelImpl?.setSwitchRoleCallback(SwitchRoleCallbackAdapter(callback))
        // switchRole is called with an empty parameter map.
        channelImpl?.switchRole(hashMapOf())
    }

    override fun guestBindPhone(callback: IAccountModule.IGuestBindCallback) {
        if (m__m?.isRedirect(22) == true) {
            m__m!!.invocationDispatch(22, this, callback)
            return
        }
        channelImpl?.setBindCallback(object : BindCallback {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun onSuccess(guestId: String, aid: String, token: String) {
                if (m__m?.isRedirect(0) == true) {
                    m__m!!.invocationDispatch(0, this, guestId, aid, token)
                    return
                }
                // The bound aid is sent as uid and guest is always false here; guestId is not put
                // into the JSON.
                val json = JSONObject()
                try {
                    json.put("uid", aid)
                    json.put("token", token)
                    json.put("guest", false)
                } catch (e: org.json.JSONException) {
                    ComboLog.w("bind", e)
                }

                // Unlike login, which goes through startComboLogin, a bind result goes to
                // comboLoginVerify with GuestBindVerifyCallback.
                comboLoginVerify(
                    json,
                    GuestBindVerifyCallback(callback)
                )
            }

            override fun onFailed(s: String) {
                if (m__m?.isRedirect(1) == true) {
                    m__m!!.invocationDispatch(1, this, s)
                    return
                }
                // Bind failures use code -999, while login failures use 0.
                callback.onFailed(-999, RuntimeException(s))
            }
        })
        channelImpl?.bind()
    }

    override fun levelUp() {
        if (m__m?.isRedirect(23) == true) {
            m__m!!.invocationDispatch(23, this, ArrayHelper.EMPTY)
            return
        }
        // Passes the game data held by the SDKData singleton, so the plugin sees whatever was last
        // stored there.
        channelImpl?.onLevelUp(SDKData.getInstance().gameData)
    }

    override fun pay(
        amount: Int?,
        gameProductId: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        orderId: String?,
        currency: String?,
        foreignSerial: String?,
        encodeOrder: String?,
        goodsPlat: String?,
        bizMeta: String?,
        callback: IAccountModule.IPayCallback
    ) {
        if (m__m?.isRedirect(24) == true) {
            m__m!!.invocationDispatch(
                24,
                this,
                amount,
                gameProductId,
                productName,
                productDesc,
                expend,
                orderId,
                currency,
                foreignSerial,
                encodeOrder,
                goodsPlat,
                bizMeta,
                callback
            )
            return
        }

        // The caller's callback is stored in CallbackManager rather than handed to the plugin; the
        // plugin gets a ProxyPayCallback built with no arguments, so the two are linked only
        // through what CallbackManager holds.
        CallbackManager.setPayCallback(callback)
        channelImpl?.setPayCallback(ProxyPayCallback())
        // All order fields pass through unchanged, but the plugin receives a newly built GameData,
        // not the SDKData game data used by levelUp and onGameEnter.
        channelImpl?.pay(
            amount,
            gameProductId,
            productName,
            productDesc,
            expend,
            orderId,
            currency,
            foreignSerial,
            encodeOrder,
            goodsPlat,
            bizMeta,
            GameData()
        )
    }

    override fun getAccountId(): String {
        if (m__m?.isRedirect(25) == true) {
            return m__m!!.invocationDispatch(25, this, ArrayHelper.EMPTY) as String
        }
        // Prefers the accountId in SdkConfig, then the current account entity's uid, then the
        // empty string; e.g. accountId null and uid "42" gives "42".
        return SdkConfig.getInstance().accountId ?: SdkConfig.getInstance()
            .currentAccountEntity?.uid ?: ""
    }

    override fun getAccountType(): String {
        if (m__m?.isRedirect(26) == true) {
            return m__m!!.invocationDispatch(26, this, ArrayHelper.EMPTY) as String
        }
        // Same fallback chain for the type, with the entity's type converted by toString.
        return SdkConfig.getInstance().accountType ?: SdkConfig.getInstance()
            .currentAccountEntity?.type?.toString() ?: ""
    }

    override fun currentMid(): String? {
        if (m__m?.isRedirect(27) == true) {
            return m__m!!.invocationDispatch(27, this, ArrayHelper.EMPTY) as String?
        }
        // Reads the current entity directly, with no fallback, so it may return null; currentAid
        // below returns the entity uid that getAccountId uses only as its fallback.
        return SdkConfig.getInstance().currentAccountEntity?.mid
    }

    override fun currentAid(): String? {
        if (m__m?.isRedirect(28) == true) {
            return m__m!!.invocationDispatch(28, this, ArrayHelper.EMPTY) as String?
        }
        return SdkConfig.getInstance().currentAccountEntity?.uid
    }

    override fun currentCookieToken(resultCallback: (String?) -> Unit) {
        if (m__m?.isRedirect(29) == true) {
            m__m!!.invocationDispatch(
                29,
                this,
                resultCallback
            )
            return
        }
        // Uses the in-memory cookie token when it is present and non-empty. Otherwise, whether the
        // account, token or string is null or the string is empty, it asks the cloud to refresh
        // it. If the passport platform internal is null, resultCallback receives null.
        TorvoVexNonUI.getCurrentAccountInMemory()?.cToken?.tokenStr?.let {
            if (it.isEmpty()) {
                ComboInternal
                    .passportPlatformOSInternal()
                    ?.refreshCookieTokenCloud(resultCallback) ?: resultCallback(null)
            } else {
                resultCallback(it)
            }
        } ?: kotlin.run {
            ComboInternal
                .passportPlatformOSInternal()
                ?.refreshCookieTokenCloud(resultCallback) ?: resultCallback(null)
        }
    }

    override fun getPassportAppId(): String {
        if (m__m?.isRedirect(30) == true) {
            return m__m!!.invocationDispatch(30, this, ArrayHelper.EMPTY) as String
        }
        // An absent passport app id yields the empty string.
        return PassportOSHelper.getPassportAppId() ?: ""
    }

    override fun gameReconnection() {
        if (m__m?.isRedirect(31) == true) {
            m__m!!.invocationDispatch(31, this, ArrayHelper.EMPTY)
            return
        }
        // Handled entirely by ComboLoginManager; the plugin is not called.
        ComboLoginManager.gameReconnection()
    }

    override fun needGuardian() {
        if (m__m?.isRedirect(32) == true) {
            m__m!!.invocationDispatch(32, this, ArrayHelper.EMPTY)
            return
        }
        channelImpl?.guardian()
    }

    override fun needRealName() {
        if (m__m?.isRedirect(33) == true) {
            m__m!!.invocationDispatch(33, this, ArrayHelper.EMPTY)
            return
        }
        channelImpl?.realName()
    }

    override fun getProductListFromGoodsPlat(data: String?, callback: IOSChannelModule.IGoodsListCallback) {
        if (m__m?.isRedirect(34) == true) {
            m__m!!.invocationDispatch(
                34,
                this,
                data,
                callback
            )
            return
        }



    }

    override fun getProductList(
        currency: String?,
        data: String?,
        callback: IOSChannelModule.IProductListCallback
    ) {
        if (m__m?.isRedirect(35) == true) {
            m__m!!.invocationDispatch(
                35,
                this,
                currency,
                data,
                callback
            )
            return
        }
        // The price callback is set before getProductList; success is merged with the original
        // data string through onGetProductListSuccess, and failure passes desc to the caller
        // unchanged.
        channelImpl?.setProductPriceCallback(object: ProductPriceCallback {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun onSuccess(entities: List<ProductPriceEntity>, isCacheHit: Boolean) {
                if (m__m?.isRedirect(0) == true) {
                    m__m!!.invocationDispatch(
                        0,
                        this,
                        entities,
                        isCacheHit
                    )
                    return
                }
                onGetProductListSuccess(data, entities, callback)
            }

            override fun onFailed(desc: String) {
                if (m__m?.isRedirect(1) == true) {
                    m__m!!.invocationDispatch(
                        1,
                        this,
                        desc
                    )
                    return
                }
                callback.onFailure(desc)
            }

        })
        channelImpl?.getProductList(currency, data)
    }

    /**
     * 合并数据
     */
    private fun onGetProductListSuccess(
        data: String?,
        entities: List<ProductPriceEntity>,
        callback: IOSChannelModule.IProductListCallback
    ) {
        if (m__m?.isRedirect(36) == true) {
            m__m!!.invocationDispatch(
                36,
                this,
                data,
                entities,
                callback
            )
            return
        }
        // data is parsed as a JSON array; malformed text throws JSONException, which this method
        // does not catch.
        val jsonArray = JSONArray(data)
        val productList = mutableListOf<Map<String, Any>>()
        // The output keeps the order of data, not of entities. An element is dropped unless it is
        // an object with a non-empty product_id matching some entity's productId; if several
        // entities match, the first is used, and a product_id repeated in data gives repeated
        // entries. Example: data [{"product_id":"a","price_tier":"t1"},{"product_id":""}] with one
        // entity for "a" gives one map, that entity's fields plus priceTier "t1".
        for (index in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.optJSONObject(index) ?: continue
            val productId = jsonObject.optString("product_id")
            val priceTier = jsonObject.optString("price_tier")
            if (TextUtils.isEmpty(productId)) continue
            val entity = entities.firstOrNull {
                TextUtils.equals(it.productId, productId)
            } ?: continue
            // priceTier is added even when empty, since optString gives "" for a missing key;
            // currencySymbol is added only when non-empty. If toMap already holds either key, the
            // added pair wins.
            var product = entity.toMap() + ("priceTier" to priceTier)
            if (!TextUtils.isEmpty(entity.currencySymbol)) {
                product = product + ("currencySymbol" to entity.currencySymbol)
            }
            productList.add(product)
        }
        // onSuccess is called once even when nothing matched, then with an empty list.
        callback.onSuccess(productList)
    }

    override fun setProducts(data: String?, callback: IOSChannelModule.IProductListCallback) {
        if (m__m?.isRedirect(37) == true) {
            m__m!!.invocationDispatch(
                37,
                this,
                data,
                callback
            )
            return
        }
        // Same set-callback-then-call order, with the caller wrapped in SetProductsCallback.
        channelImpl?.setProductInfoCallback(SetProductsCallback(callback))
        channelImpl?.setProducts(data)
    }

    override fun showPromotionalMessage(callback: IOSChannelModule.IPromotionalMessageCallback) {
        if (m__m?.isRedirect(38) == true) {
            m__m!!.invocationDispatch(
                38,
                this,
                callback
            )
            return
        }
        // The adapter is installed before the message is shown, so the plugin's result reaches the
        // caller's callback.
        channelImpl?.setPromotionalMessageCallback(PromotionalMessageCallbackAdapter(callback))
        channelImpl?.showPromotionalMessage()
    }

    override fun setEnvironment(env: Int) {
        if (m__m?.isRedirect(39) == true) {
            m__m!!.invocationDispatch(
                39,
                this,
                env
            )
            return
        }
        // The integer environment is sent as its decimal string, e.g. 2 becomes "2".
        channelImpl?.setEnv(env.toString())
    }

    override fun setLanguage(lang: String) {
        if (m__m?.isRedirect(40) == true) {
            m__m!!.invocationDispatch(
                40,
                this,
                lang
            )
            return
        }
        // The language travels in a single-entry map under the key default_key.
        channelImpl?.setLanguage(hashMapOf("default_key" to lang))
    }

    override fun onGameEnter(userId: String, region: String) {
        if (m__m?.isRedirect(41) == true) {
            m__m!!.invocationDispatch(
                41,
                this,
                userId,
                region
            )
            return
        }
        // userId and region are not forwarded; the plugin gets the SDKData game data instead.
        channelImpl?.onEnterGame(SDKData.getInstance().gameData)
    }

    override fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback) {
        if (m__m?.isRedirect(42) == true) {
            m__m!!.invocationDispatch(
                42,
                this,
                callback
            )
            return
        }
        // The callback goes straight to the plugin; realInit uses this to hand over
        // channelNotifyCallback.
        channelImpl?.setNotifyCallback(callback)
    }

}
