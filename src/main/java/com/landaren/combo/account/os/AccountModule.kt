/*
 * Exposes the overseas channel account module (MDKOSModule) to the game as string-named calls, and
 * adds result codes, tracking and session state around each channel call. Dispatcher maps a
 * function name and JSON parameters to a ...ForInvoke method. That method calls the channel
 * module, turns its callback into a numeric code or success message on an IInvokeCallback, and
 * updates the shared UserInfo, SDKData and anti-indulgence state. Most interface members pass
 * straight to channelModule through Kotlin delegation. A few are overridden here to add
 * confirmation dialogs and setup steps, or to read game data from SDKData.
 */
package com.landaren.combo.account.os

import android.app.Application
import android.text.TextUtils
import com.torvinor.framework.AbnormalCheck
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.SDKInternalTracer
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.platform.account.oversea.sdk.manager.callback.ConfirmVNRealnameWebV4Action
import com.landaren.platform.account.oversea.sdk.manager.callback.VNRealnameWebV4Action
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.module.other.passport.CrossTokenLoginHandler
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import org.json.JSONObject

/**
 * One object supplies all three delegated interfaces below. It is also named directly as
 * MDKOSModule where the code needs members outside those interfaces, such as priceTier and
 * onSwitchRoleEidChanged.
 */
private val channelModule = MDKOSModule

/**
 * Any member of the three interfaces that is not overridden here is forwarded to channelModule. So
 * unqualified calls such as pay, switchRole, guestBindPhone, bindMobile or getProductList go to
 * the channel module. logout, init, setEnvironment and the role getters are intercepted by the
 * overrides further down.
 */
object AccountModule : IChannelModule by channelModule, IOSChannelModule by channelModule, IGameLifecycle by channelModule {

    /**
     * Runs once, on first access to the object. It hands the channel module to ComboLoginManager
     * and ties app background and foreground changes to the anti-indulgence manager.
     */
    init {
        ComboLoginManager.setAccountModuleImpl(channelModule)
        LifecycleObservable.registerApplicationObserver(object : LifecycleObservable.ApplicationLifecycleCallback {
            override fun onBackground() {
                // Going to the background stops the anti-indulgence manager, and returning to the
                // foreground restarts it. The widget module is told which of the two happened by
                // the tag string. The ?. skips the refresh when widgetModuleInternal() returns
                // null.
                AntiIndulgenceManagerV2.instance.stop()
                ComboInternal.widgetModuleInternal()?.refreshInternal("GAME_BACKGROUND")
            }

            override fun onForeground() {
                AntiIndulgenceManagerV2.instance.restart()
                ComboInternal.widgetModuleInternal()?.refreshInternal("GAME_FOREGROUND")
            }
        })
    }

    /**
     * Reports init to the game with these codes: -115 with the check message when AbnormalCheck is
     * not NORMAL, -100 with the channel message (or "") when channel init fails, and success
     * otherwise.
     */
    fun realInitForInvoke(callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("COMBO_INIT", "NET")
        val checkResult = AbnormalCheck.checkResult
        if (checkResult.code != AbnormalCheck.AbnormalCode.NORMAL) {
            callback.callback(-115, checkResult.msg)
            return
        }
        // With clientType 8 and an oversea config, success is reported at once and
        // channelModule.realInit is never called.
        if (SDKInfo.clientType == 8 && ConfigCenter.currentConfig().isOversea) {
            callback.callbackSuccess("init success")
            return
        }
        channelModule.realInit(object : IAccountModule.IAccountModuleInitCallback {
            override fun onFailed(msg: String?) {
                callback.callback(-100, msg ?: "")
            }

            override fun onSuccess(msg: String?) {
                callback.callbackSuccess(msg ?: "")
            }
        })
        // Runs right after realInit is called, so it does not wait for the init callback. The
        // early returns above skip it.
        ComboInternal.performanceModule()?.onActionEnd("COMBO_INIT")
    }

    fun loginForInvoke(callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("LOGIN", "UI")
        // The login lifecycle id is created for the OS area from the device id before the channel
        // login starts. The two tracker events are logged even if the login is later canceled.
        LifecycleIdHelper.initLoginLifecycleId(LifecycleIdHelper.AREA.OS, SDKInfo.deviceId())
        FrameworkTracker.log(FrameworkTracker.GAME_CALL_LOGIN)
        FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN)
        channelModule.login(object : IAccountModule.ILoginCallback {
            override fun onCancel() {
                // Cancel gives -124. A failure gives -123 with an empty message, and the channel's
                // code and msg are not forwarded.
                callback.callback(-124, "Quick login canceled")
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.callback(-123, "")
            }

            override fun onSuccess(data: IAccountModule.LoginData?) {
                // The id sent to tracking is accountId alone when BI web is in use; otherwise it
                // is uid, falling back to accountId. For example, uid null and accountId "A" gives
                // "A". The token falls back to cookieToken in the same way.
                MDKOSTracker.trackLogin(
                    if (SDKInfo.isUseBiWeb()) {
                        data?.accountId
                    } else {
                        data?.uid ?: data?.accountId
                    },
                    data?.token ?: data?.cookieToken
                )
                callback.callbackSuccess("login success")
                // UserInfo takes the same fallbacks used for tracking: uid, then accountId; token,
                // then cookieToken; fastLoginData, then fastLogin.
                UserInfo.uid = data?.uid ?: data?.accountId
                UserInfo.token = data?.token ?: data?.cookieToken
                UserInfo.fastLoginData = data?.fastLoginData ?: data?.fastLogin
                MDKOSImpl.onLogin(data?.uid ?: "", data?.tid ?: "", data?.nickname ?: "")

                // The tracker prefers the account id and name already held by UserInfo and uses
                // the login data's uid and nickname only when those are empty. tid is always
                // passed as the third argument.
                FrameworkTracker.login(
                    if (UserInfo.accountId().isEmpty()) {
                        data?.uid
                    } else {
                        UserInfo.accountId()
                    },
                    if (UserInfo.accountName().isEmpty()) {
                        data?.nickname
                    } else {
                        UserInfo.accountName()
                    }, data?.tid
                )
                ComboLoginManager.clear()
            }
        })
    }

    fun logoutForInvoke(callback: IInvokeCallback) {
        // The logout is tracked before the confirmation dialog appears, so it is recorded even if
        // the user cancels.
        ComboInternal.performanceModule()?.onActionStart("LOGOUT", "UI")
        MDKOSTracker.trackLogout(1)
        // Calls the overridden logout below, so the user always sees a confirmation dialog before
        // the channel logs out.
        logout(object : IAccountModule.ILogoutCallback {
            override fun onCancel() {
                LocalReporterHelper.e("osLogout", "onCancel -111")
                // A cancel returns -111 and a failure returns -110. The channel's code and msg are
                // written only to the local log, not sent to the game.
                callback.callback(-111, "login cancel")
            }

            override fun onFailure(code: Int, msg: String?) {
                LocalReporterHelper.e("osLogout", "onFailure code=$code, msg=$msg")
                callback.callback(-110, "login failure")
            }

            override fun onSuccess(msg: String?) {
                LocalReporterHelper.i("osLogout", "onSuccess msg=$msg")
                callback.callbackSuccess("login success")
                // After success, the anti-indulgence timing stops, the implementation is told of
                // the logout, the uid and token are cleared, and the stored role info is cleared.
                AntiIndulgenceManagerV2.instance.stop()
                MDKOSImpl.onLogout("")
                UserInfo.uid = null
                UserInfo.token = null
                SDKInternalTracer.clearGameRoleInfo()
            }
        })
    }

    /**
     * Skips the dialog and uses the same -111/-110 codes. Unlike logoutForInvoke, it writes no
     * tracking or local log entries and leaves UserInfo.uid and token unchanged.
     */
    fun logoutWithoutConfirmForInvoke(callback: IInvokeCallback) {
        logoutWithoutConfirm(object : IAccountModule.ILogoutCallback {
            override fun onCancel() {
                callback.callback(-111, "login cancel")
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.callback(-110, "login failure")
            }

            override fun onSuccess(msg: String?) {
                callback.callbackSuccess("login success")
                AntiIndulgenceManagerV2.instance.stop()
                MDKOSImpl.onLogout("")
                SDKInternalTracer.clearGameRoleInfo()
            }
        })
    }

    fun checkDeviceLimitForInvoke(params: String?, callback: IInvokeCallback) {
        // The game callback goes to ComboLoginManager unchanged, so its codes come from there.
        ComboLoginManager.checkDeviceLimit(params, callback)
    }

    fun enterGameForInvoke(params: String?, callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("ENTER_GAME", "LOCAL")
        // Reports success at once, with no network step. Then it runs the same enter-game steps as
        // a successful will_enter_game.
        callback.callbackSuccess("enter_game success")
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
        enterGameSuccess(params)
        ComboInternal.performanceModule()?.onActionEnd("ENTER_GAME")
    }

    fun willEnterGameForInvoke(params: String?, callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("WILL_ENTER_GAME", "NET")
        // Parses params into the user data before the server check starts. reqTime is taken just
        // before that check so every outcome can report its cost time, for example 1350 − 1000 =
        // 350 ms.
        ComboLoginManager.resolveUserData(params)
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
        val reqTime = System.currentTimeMillis()

        ComboLoginManager.startWillEnterGame(object : ComboLoginManager.IWillEnterGameCallback {
            override fun onSuccess() {
                val endTime = System.currentTimeMillis()
                callback.callbackSuccess("will_enter_game success")
                enterGameSuccess(params)
                ComboInternal.performanceModule()?.onActionEnd("WILL_ENTER_GAME", costTime = endTime - reqTime)
            }

            override fun needAntiIndulgence(msg: String?) {
                val endTime = System.currentTimeMillis()
                // Anti-indulgence block: -117 with the server message, or "" when it is null.
                callback.callback(-117, msg ?: "")
                ComboInternal.performanceModule()?.onActionEnd(
                    "WILL_ENTER_GAME",
                    "WEG_ANTI_INDULGENCE",
                    endTime - reqTime
                )
            }

            override fun needRealName() {
                val endTime = System.currentTimeMillis()
                val msg = PlatformTools.getString("oversea_realname")
                callback.callback(-118, msg)
                // Qualified with AccountModule so that the delegated module's needRealName is
                // called. An unqualified call here would resolve to this callback's own
                // needRealName and recurse. The same applies to needGuardian below.
                AccountModule.needRealName()
                ComboInternal.performanceModule()?.onActionEnd("WILL_ENTER_GAME", "WEG_REAL_NAME", endTime - reqTime)
            }

            override fun needGuardian() {
                val endTime = System.currentTimeMillis()
                val msg = PlatformTools.getString("oversea_guardian")
                // Guardian required: -119 with the localized text, then the delegated
                // needGuardian.
                callback.callback(-119, msg)
                AccountModule.needGuardian()
                ComboInternal.performanceModule()?.onActionEnd("WILL_ENTER_GAME", "WEG_GUARDIAN", endTime - reqTime)
            }

            // Vietnamese real-name web flow. The performance action ends before the page opens, so
            // user time on the page is not counted. Every path ends in either success plus
            // enterGameSuccess, or -123 through onVNRealnameWebV4Fail.
            override fun needVNRealnameWebV4() {
                ComboInternal.performanceModule()?.onActionEnd(
                    "WILL_ENTER_GAME",
                    costTime = System.currentTimeMillis() - reqTime
                )
                val passportWebHelper = PassportOSHelper.getPassportWebHelper()
                if (passportWebHelper == null) {
                    onVNRealnameWebV4Fail(callback)
                    return
                }
                // A Result from the page decides the outcome directly from passed. A Close instead
                // asks the passport platform to confirm the real-name state.
                passportWebHelper.showVNRealnameWebV4 {
                    when (it) {
                        is VNRealnameWebV4Action.Result -> {
                            if (it.passed) {
                                callback.callbackSuccess("will_enter_game success")
                                enterGameSuccess(params)
                            } else {
                                onVNRealnameWebV4Fail(callback)
                            }
                        }
                        is VNRealnameWebV4Action.Close -> {
                            val passportPlatform = PassportOSHelper.passportPlatform()
                            if (passportPlatform == null) {
                                onVNRealnameWebV4Fail(callback)
                                // Labeled return: it leaves only the showVNRealnameWebV4 lambda
                                // after reporting failure, not the whole method.
                                return@showVNRealnameWebV4
                            }
                            // When the page is closed, a confirmed pass still lets the player
                            // enter the game. A non-passing result or a Failure gives -123.
                            passportPlatform.confirmVNRealnameWebV4 { action ->
                                when (action) {
                                    is ConfirmVNRealnameWebV4Action.Result -> {
                                        if (action.passed) {
                                            callback.callbackSuccess("will_enter_game success")
                                            enterGameSuccess(params)
                                        } else {
                                            onVNRealnameWebV4Fail(callback)
                                        }
                                    }
                                    is ConfirmVNRealnameWebV4Action.Failure -> {
                                        onVNRealnameWebV4Fail(callback)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The single failure path for the VN real-name flow: -123 with an empty message. This is the
     * same code the login failure uses.
     */
    private fun onVNRealnameWebV4Fail(callback: IInvokeCallback) {
        callback.callback(-123, "")
    }

    fun switchRoleForInvoke(callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("SWITCH_ROLE", "LOCAL")
        switchRole(object : IAccountModule.ISwitchRoleCallback {
            override fun onSuccess(data: IAccountModule.LoginData?) {
                // Updates uid and token with the usual fallbacks. It also tracks the role's tid in
                // UserInfo.eid.
                callback.callbackSuccess("login success")
                UserInfo.uid = data?.uid ?: data?.accountId
                UserInfo.token = data?.token ?: data?.cookieToken
                val oldEid = UserInfo.eid
                val newEid = data?.tid
                // Compared before eid is overwritten below. onSwitchRoleEidChanged fires only on a
                // real change: "e1" to "e2" triggers it, and null to null does not. null to "e2"
                // counts as a change.
                if (oldEid != newEid) {
                    MDKOSModule.onSwitchRoleEidChanged()
                }
                UserInfo.eid = newEid
                MDKOSImpl.onSwitchRole(data?.nickname ?: "", data?.roleId ?: "")
            }

            override fun onCancel() {
                callback.callback(-111, "login cancel")
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.callback(-110, "login failure")
            }
        })
    }

    fun guestBindPhoneForInvoke(callback: IInvokeCallback) {
        // Binding a guest account to a phone: cancel gives -130, failure gives -110. Success
        // overwrites uid, token and eid without the eid-change notification that switch role
        // sends.
        guestBindPhone(object : IAccountModule.IGuestBindCallback {
            override fun onCancel() {
                callback.callback(-130, "cancel for binding phone")
            }

            override fun onSuccess(data: IAccountModule.LoginData?) {
                callback.callbackSuccess("success for binding phone")
                UserInfo.uid = data?.uid ?: data?.accountId
                UserInfo.token = data?.token ?: data?.cookieToken
                UserInfo.eid = data?.tid
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.callback(-110, "failed for binding phone")
            }
        })
    }


    /**
     * Updates the stored user data from params before the channel's createRole. levelUpForInvoke
     * follows the same order, and also passes the raw params to the notice module.
     */
    fun createRoleForInvoke(params: String?) {
        ComboLoginManager.resolveUserData(params)
        channelModule.createRole()
    }

    fun levelUpForInvoke(params: String?) {
        ComboLoginManager.resolveUserData(params)
        ComboInternal.noticeInternal()?.levelUp(params)
        channelModule.levelUp()
    }

    fun setServerIdForInvoke(params: String?) {
        // TextUtils.isEmpty is true for null as well as "", so params!! cannot throw here, and
        // empty values leave the stored server id unchanged.
        if (!TextUtils.isEmpty(params)) {
            SDKData.getInstance().gameData.setServerId(params!!)
            ComboInternal.noticeInternal()?.setServerID(params)
        }
    }

    /**
     * Payment runs in two steps: ComboLoginManager creates the order first, then the channel pay
     * runs with the order's returned id and amount rather than the game's. The two calls take
     * their arguments in different orders. createOrderId takes expend after priceTier. pay takes
     * expend after productDesc and currency after the order id.
     */
    fun payForInvoke(
        amount: Int?,
        gameProductId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        orderId: String?,
        notifyUrl: String?,
        priceTier: String?,
        goodsPlat: String?,
        bizMeta: String?,
        callback: IInvokeCallback
    ) {
        ComboLoginManager.createOrderId(
            amount,
            gameProductId,
            currency,
            productName,
            productDesc,
            orderId,
            notifyUrl,
            priceTier,
            expend,
            extensionCreateOrderParams(),
            goodsPlat,
            bizMeta,
            object : ComboLoginManager.ICreateOrderIdCallback {
                override fun onSuccess(realOrderId: String?, realAmount: Int?, foreignSerial: String?, encodeOrder: String?) {
                    // The price tier is stored on the channel module only once the order exists,
                    // with null stored as "".
                    MDKOSModule.priceTier = priceTier ?: ""
                    pay(
                        realAmount,
                        gameProductId,
                        productName,
                        productDesc,
                        expend,
                        realOrderId,
                        currency,
                        foreignSerial,
                        encodeOrder,
                        goodsPlat,
                        bizMeta,
                        PayCallback(callback))
                }

                override fun onFailure(code: Int, message: String) {
                    // Order-creation failure passes the manager's own code through and adds a
                    // prefix to its message; pay is never called.
                    callback.callback(code, "mdk pay onFailure: $message")
                }
            })
    }

    fun exitForInvoke(callback: IInvokeCallback) {
        // Exit only shows a confirm dialog here. What happens on confirm or cancel, and what the
        // game is told, is decided by ExitConfirmAction.
        CommonUIManager.showDefaultConfirm(
            PlatformTools.getString("combo_platform_ensure_exit"),
            PlatformTools.getString("combo_platform_cancel"),
            PlatformTools.getString("combo_platform_ensure"),
            ExitConfirmAction(callback))
    }

    @Deprecated("use GET_PRODUCT_LIST")
    fun getPriceTierForInvoke(params: String?, callback: IInvokeCallback) {
        // The older price-tier query goes through ComboLoginManager rather than the channel
        // module.
        ComboLoginManager.fetchPriceTier(params, PriceTierCallback(callback))
    }

    fun getProductListForInvoke(currency: String?, data: String?, callback: IInvokeCallback) {
        // These query wrappers each adapt the game callback to the channel's callback type with a
        // dedicated callback class.
        getProductList(currency, data, ProductListCallback(callback))
    }

    fun getGoodsListForInvoke(params: String?, callback: IInvokeCallback) {
        getProductListFromGoodsPlat(params, GoodsListCallback(callback))
    }

    fun setProductsForInvoke(data: String?, callback: IInvokeCallback) {
        setProducts(data, SetProductsCallback(callback))
    }

    fun showPromotionalMessageForInvoke(callback: IInvokeCallback) {
        showPromotionalMessage(PromotionalMessageCallback(callback))
    }

    override fun hasForum(): Boolean {
        return channelModule.hasForum()
    }

    override fun openForum() {
        channelModule.openForum()
    }

    override fun hasUserCenter(): Boolean {
        // Comes from the SDK init data, not from the channel module.
        return SDKData.getInstance().initData.enableUserCenter
    }

    override fun getAccountName(): String {
        return channelModule.getAccountName()
    }

    override fun getAsteriskAccountName(): String {
        return channelModule.getAsteriskAccountName()
    }

    fun openUserCenterForInvoke(callback: IInvokeCallback) {
        openUserCenter(UserCenterCallback(callback))
    }

    @Suppress("unused")
    fun openUrlWithLoginStatus(url: String, actionType: String) {
        // Opens the URL through the cross-token handler. Dispatcher reaches it via
        // "open_url_with_login_status".
        CrossTokenLoginHandler.openUrlWithLoginStatus(url, actionType)
    }

    override fun openUserCenter(callback: IAccountModule.IUserCenterCallback) {
        channelModule.openUserCenter(callback)
    }

    override fun closeUserCenter() {
        channelModule.closeUserCenter()
    }

    override fun hasCustomerService(): Boolean {
        return channelModule.hasCustomerService()
    }

    override fun openCustomerService() {
        channelModule.openCustomerService()
    }

    override fun hasScanLogin(): Boolean {
        return channelModule.hasScanLogin()
    }

    override fun openScanCode(params: String) {
        channelModule.openScanCode(params)
    }

    override fun isAccountBindMobile(): Boolean {
        return channelModule.isAccountBindMobile()
    }

    override fun isAccountRealName(): Boolean {
        return channelModule.isAccountRealName()
    }

    override fun getBindState(): String {
        return channelModule.getBindState()
    }

    fun bindMobileForInvoke(callback: IInvokeCallback) {
        bindMobile(BindMobileCallback(callback))
    }

    fun bindEmailForInvoke(callback: IInvokeCallback) {
        bindEmail(BindEmailCallback(callback))
    }

    fun bindRealNameForInvoke(callback: IInvokeCallback) {
        bindRealName(BindRealNameCallback(callback))
    }

    fun verifyEmailForInvoke(callback: IInvokeCallback) {
        verifyEmail(VerifyEmailCallback(callback))
    }

    override fun setAccount(uid: String?, token: String?, account: String?) {
        channelModule.setAccount(uid, token, account)
    }

    override fun gameReconnection() {
        channelModule.gameReconnection()
    }

    override fun logout(callback: IAccountModule.ILogoutCallback?) {
        // Overrides the delegated logout so that every logout through this object first asks the
        // user. The callback, which may be null, is passed to LogoutConfirmAction to act on the
        // choice.
        CommonUIManager.showDefaultConfirm(
            PlatformTools.getString("combo_account_ensure_logout"),
            PlatformTools.getString("combo_platform_cancel"),
            PlatformTools.getString("combo_platform_ensure"),
            LogoutConfirmAction(callback))
    }

    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) {
        channelModule.logoutWithoutConfirm(callback)
    }

    /**
     * Order: set up anti-indulgence, register the combo logout callback with ComboLoginManager,
     * and only then initialize the channel.
     */
    override fun init(context: Application) {
        AntiIndulgenceManagerV2.instance.init()
        ComboLoginManager.setComboLogoutCallback(ComboLogoutCallback())
        channelModule.init(context)
    }

    override fun setEnvironment(env: Int) {
        // The login manager's config is reloaded before the channel module gets the new
        // environment.
        ComboLoginManager.loadConfigWhenSetEnvironment()
        channelModule.setEnvironment(env)
    }

    override fun getRoleId(): String {
        // Role id, server id and role level come from SDKData game data, which the setServerId and
        // resolveUserData paths fill in.
        return SDKData.getInstance().gameData.roleId
    }

    override fun getServerId(): String {
        return SDKData.getInstance().gameData.serverId
    }

    override fun getRoleLevel(): String {
        return SDKData.getInstance().gameData.roleLevel
    }

    override fun onGameInitSuccess() {
    }

    override fun onGameInitStart() {
    }

    /**
     * Shared by enter_game, will_enter_game success and both passing VN real-name paths. It stores
     * the role info and starts anti-indulgence timing, which the lifecycle observer then stops and
     * restarts.
     */
    fun enterGameSuccess(params: String?) {
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME_SUCCESS)
        SDKInternalTracer.setGameRoleInfo(params)
        AntiIndulgenceManagerV2.instance.start()
        ComboLoginManager.enterGameSuccess(params)
    }

    /**
     * invoke handles asynchronous calls that answer through a callback id. invokeReturn handles
     * synchronous queries that return a string.
     */
    object Dispatcher : IComboDispatcher{
        override fun invoke(functionName: String, params: String?, callbackId: Int) {
            // Null params become "", and text that is not a JSON object becomes an empty
            // JSONObject. For example, "abc" gives {}, so every optString below returns "" and
            // optInt returns 0.
            val callParams = params ?: ""
            val paramObject = try {
                JSONObject(callParams)
            } catch (e: Exception) {
                JSONObject()
            }
            when(functionName) {
                //region 基础函数
                "init" -> {
                    // Each callback carries the caller's id and the function name, so the reply
                    // can be matched to the request.
                    realInitForInvoke(DefaultInvokeCallback(callbackId, "init", "login"))
                    return
                }
                "login" -> {
                    loginForInvoke(DefaultInvokeCallback(callbackId, "login", "login"))
                    return
                }

                "exit" -> {
                    exitForInvoke(DefaultInvokeCallback(callbackId, "exit", "login"))
                    return
                }
                "logout" -> {
                    logoutForInvoke(DefaultInvokeCallback(callbackId, "logout", "login"))
                    return
                }
                "logout_without_confirm" -> {
                    logoutWithoutConfirmForInvoke(DefaultInvokeCallback(callbackId, "logout_without_confirm", "login"))
                    return
                }
                "enter_game" -> {
                    enterGameForInvoke(callParams, DefaultInvokeCallback(callbackId, "enter_game", "login"))
                    return
                }
                "check_device_limit" -> {
                    checkDeviceLimitForInvoke(callParams, DefaultInvokeCallback(callbackId, "check_device_limit", "login"))
                    return
                }
                "level_up" -> {
                    // level_up, create_role, scan_code, game_reconnection, set_server_id,
                    // open_forum and set_account never reply, whatever callbackId holds.
                    levelUpForInvoke(callParams)
                    return
                }
                "pay" -> {
                    // optString returns "" for missing keys, never null, so pay always receives
                    // non-null strings from here. A missing amount becomes 0.
                    payForInvoke(
                        paramObject.optInt("amount"),
                        paramObject.optString("product_id"),
                        paramObject.optString("currency"),
                        paramObject.optString("product_name"),
                        paramObject.optString("product_desc"),
                        paramObject.optString("expend"),
                        paramObject.optString("order_id"),
                        paramObject.optString("notify_url"),
                        paramObject.optString("price_tier"),
                        paramObject.optString("goods_plat"),
                        paramObject.optString("biz_meta"),
                        DefaultInvokeCallback(callbackId, "pay", "login")
                    )
                    return
                }
                "will_enter_game" -> {
                    willEnterGameForInvoke(callParams, DefaultInvokeCallback(callbackId, "will_enter_game", "login"))
                    return
                }
                "switch_role" -> {
                    switchRoleForInvoke(DefaultInvokeCallback(callbackId, "switch_role", "login"))
                    return
                }
                "create_role" -> {
                    createRoleForInvoke(callParams)
                    return
                }
                "bind" -> {
                    guestBindPhoneForInvoke(DefaultInvokeCallback(callbackId, "bind", "login"))
                    return
                }
                "scan_code" -> {
                    openScanCode(callParams)
                    return
                }
                "list_goods" -> {
                    getGoodsListForInvoke(callParams, DefaultInvokeCallback(callbackId, "list_goods", "login"))
                    return
                }
                "get_product_list" -> {
                    getProductListForInvoke(
                        paramObject.optString("currency"),
                        paramObject.optString("data"),
                        DefaultInvokeCallback(callbackId, "get_product_list", "login")
                    )
                    return
                }
                "set_products" -> {
                    setProductsForInvoke(
                        paramObject.optString("data"),
                        DefaultInvokeCallback(callbackId, "set_products", "login"))
                    return
                }
                "game_reconnection" -> {
                    gameReconnection()
                    return
                }
                "show_promotional_message" -> {
                    showPromotionalMessageForInvoke(DefaultInvokeCallback(callbackId, "show_promotional_message", "login"))
                    return
                }
                "get_price_tier" -> {
                    getPriceTierForInvoke(callParams, DefaultInvokeCallback(callbackId, "get_price_tier", "login"))
                    return
                }
                "set_server_id" -> {
                    setServerIdForInvoke(callParams)
                    return
                }
                "open_forum" -> {
                    openForum()
                    return
                }
                "open_user_center" -> {
                    openUserCenterForInvoke(DefaultInvokeCallback(callbackId, "open_user_center", "login"))
                    return
                }

                "open_url_with_login_status" -> {
                    openUrlWithLoginStatus(paramObject.optString("url"), paramObject.optString("actionType"))
                    return
                }
                "set_account" -> {
                    setAccount(paramObject.optString("uid"), paramObject.optString("token"), paramObject.optString("account"))
                    return
                }
                //endregion

            }
            // Reached only when no branch returned. Unknown names are answered with -10 only when
            // a non-negative callback id was given.
            if (callbackId >= 0) {
                DefaultInvokeCallback(callbackId, "", "").callback(-10, "no such method: $functionName found in combo.")
            }
            return
        }

        /**
         * Each known query is turned into a string: Booleans become "true" or "false", and names
         * come back as is.
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            val callParams = params ?: ""
            val paramObject = try {
                JSONObject(callParams)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "get_account_name" -> {
                    return getAccountName().toString()
                }
                "get_asterisk_name" -> {
                    return getAsteriskAccountName().toString()
                }
                "has_scan_func" -> {
                    return hasScanLogin().toString()
                }
                "has_customer_service" -> {
                    return hasCustomerService().toString()
                }
                "has_forum" -> {
                    return hasForum().toString()
                }
                "has_user_center" -> {
                    return hasUserCenter().toString()
                }
                "get_bind_state" -> {
                    return getBindState().toString()
                }

                else -> {
                    // Unknown names get a JSON error text whose ret is the string "-10". javaClass
                    // here is the Dispatcher object's own class.
                    return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${javaClass.name}\"}"
                }
            }
        }
    }
}
