/*
 * Routes the game's platform calls to the channel's PlatformTemp, to ComboNetClient requests and
 * to CallbackManager results. These calls cover login verification, server and role data,
 * confirmed logout and exit, the pre-entry check, payment orders and price lookup. Network work is
 * asynchronous: a method builds a request map from SDKInfo and SDKData, enqueues it, and the
 * callback reports a result code through CallbackManager. map2extData should run before
 * willEnterGame and pay, because both read the server and role ids from SDKData.gameData. Dialog
 * and agreement state lives on the single instance, and dialogs and UI work use
 * SDKConfig.instance.activity.
 */
package com.torvinor.module.platform

import android.content.Context
import android.text.TextUtils
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ClassUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.module.platform.view.EnsureTwoBtnDialog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.Text
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.language.MultiLangManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private, so the only instance is the one PlatformHolder creates, reached
 * through instance or getInstance().
 */
@Deprecated(message = "逻辑迁移至com.mihoyo.combo.account.ComboLoginManager")
class PlatformHandler private constructor() {
    /**
     * Set by attachBaseContext. init skips its config reading when this is null, willEnterGame and
     * setLanguage log and return, and onAppForward passes it to FatigueRemindManager as is.
     */
    var context: Context? = null

    val gameResType: String?
        get() = SDKInfo.targetGame()

    var loginVerifyEntity: PlatformApiServer.LoginVerifyEntity? = null
        private set

    /**
     * Becomes true when the user-agreement view reports onShown in showUserAgreement.
     */
    private var isShow: Boolean = false
    /**
     * Non-null while a logout confirmation exists. logout checks it so a second dialog is not
     * stacked, and each of the dialog's callbacks sets it back to null.
     */
    private var logoutDialog: EnsureTwoBtnDialog? = null
    /**
     * Same role as logoutDialog, for the exit confirmation created in exit.
     */
    private var exitDialog: EnsureTwoBtnDialog? = null

    private var paramsGetListener: ParamsGetListener? = null

    /**
     * Data that justCallbackVerify passes as the login success payload, so it must be assigned
     * before that call to carry anything.
     */
    var cloudLoginCallback: Map<String, Any?>? = null

    companion object {
        const val LANGUAGE_S: String = "language_s"

        /**
         * Evaluated when the companion is first touched, which also initializes PlatformHolder and
         * its eager holder.
         */
        @JvmField
        val instance: PlatformHandler = PlatformHolder.getHolder()

        fun getInstance(): PlatformHandler {
            return instance
        }

    }

    /**
     * Invoked after a successful login result has been reported, as in the accept and skip paths
     * of showUserAgreement.
     */
    interface LoginListener {
        fun onSuccess()
    }

    /**
     * Its addParams result is handed to LoginVerifyEntity.toMap when the login success data is
     * built.
     */
    interface ParamsGetListener {
        fun addParams(): JSONObject?
    }

    interface LoginVerifyWithParamsListener {
        fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity)
        fun onFailed(code: Int, msg: String)
    }

    /**
     * Holds the one eagerly created handler; the object's initialization runs once, on first
     * access.
     */
    object PlatformHolder {
        private val holder: PlatformHandler = PlatformHandler()

        fun getHolder(): PlatformHandler {
            return holder
        }
    }


    /**
     * Enqueues the comboConfig request with setEnvRequestConfig and returns at once; the outcome
     * is handled in setEnvCallback.
     */
    fun setEnv(env: String?) {
        ComboNetClient.default_()
            .requestWithUrlId("comboConfig")
            .withRequestConfig(setEnvRequestConfig)
            .enqueue(setEnvCallback())
    }

    /**
     * Must be called before init for the Text size settings in config_combo.json to be read.
     */
    fun attachBaseContext(context: Context) {
        this.context = context
    }


    @Deprecated(message = "请勿使用")
    fun loginVerify(json: JSONObject) {
        // Resolves to the (mTemp, json) overload, which reaches the full version with no result or
        // params listener.
        loginVerify(mTemp = null, json = json)
    }

    /**
     * Every loginVerify overload narrows step by step into the version that also takes a
     * loginCallback.
     */
    fun loginVerify(json: JSONObject, result: LoginListener? = null) {
        loginVerify(mTemp = null, json = json, result = result, paramsGetListener = null)
    }

    fun loginVerify(
        json: JSONObject,
        result: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null
    ) {
        loginVerify(
            mTemp = null,
            json = json,
            result = result,
            paramsGetListener = paramsGetListener
        )
    }

    fun loginVerify(mTemp: PlatformTemp? = null, json: JSONObject) {
        loginVerify(mTemp = mTemp, json = json, result = null)
    }

    fun loginVerify(mTemp: PlatformTemp?, json: JSONObject, result: LoginListener? = null) {
        loginVerify(mTemp = mTemp, json = json, result = result, paramsGetListener = null)
    }

    /**
     * Supplies CallbackManager's shared loginCallback as the receiver of the login result.
     */
    fun loginVerify(
        mTemp: PlatformTemp?,
        json: JSONObject,
        result: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null
    ) {
        loginVerify(
            mTemp = mTemp,
            json = json,
            loginCallback = CallbackManager.instance.loginCallback,
            result = result,
            paramsGetListener = paramsGetListener
        )
    }

    /**
     * Builds the verification action from this handler, the login JSON, the params listener and
     * the callback, then runs it on the activity's UI thread.
     */
    fun loginVerify(
        mTemp: PlatformTemp?,
        json: JSONObject,
        result: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null,
        loginCallback: IAccountModule.ILoginCallback?
    ) {

        val loginVerifyAction = loginVerifyAction(this, json, paramsGetListener, loginCallback)
        runOnUiThread(loginVerifyAction)

    }


    /**
     * Copies the game's role map into SDKData.gameData. The five known keys go to typed fields
     * through toString and are removed from a copy, so only the rest reach extData. Example:
     * {server_id=1001, role_id=7, vip=gold} sets serverId "1001", roleId "7" and
     * extData["vip"]="gold".
     */
    fun map2extData(map: Map<String, Any>?) {
        if (map == null) return
        val mutableMap = map.toMutableMap()
        val gameData = SDKData.instance.gameData

        if (mutableMap.contains("server_id")) {
            gameData.serverId = mutableMap["server_id"].toString()
            mutableMap.remove("server_id")
        }
        if (mutableMap.contains("server_name")) {
            gameData.serverName = mutableMap["server_name"].toString()
            mutableMap.remove("server_name")
        }
        if (mutableMap.contains("role_id")) {
            gameData.roleId = mutableMap["role_id"].toString()
            mutableMap.remove("role_id")
        }
        if (mutableMap.contains("role_name")) {
            gameData.roleName = mutableMap["role_name"].toString()
            mutableMap.remove("role_name")
        }
        if (mutableMap.contains("role_level")) {
            gameData.roleLevel = mutableMap["role_level"].toString()
            mutableMap.remove("role_level")
        }
        // Every leftover value is cast to String, so callers must pass strings for all other keys
        // or a ClassCastException is thrown. account_id is not removed and so is also copied into
        // extData.
        for ((key, value) in mutableMap) {
            gameData.extData[key] = value as String
        }
        // Read from the caller's original map. A missing key sets accountId to an empty string.
        SDKInfo.callerInfo.accountId = map["account_id"] as String? ?: ""
    }

    /**
     * Needs both a params map and an attached context. The language is still applied to
     * ComboApplication's context, and the key passed is paramsMap["default_key"] as text, so a
     * missing key becomes "null".
     */
    @Deprecated(message = "这里逻辑看起来无用，先不管了")
    fun setLanguage(mTemp: PlatformTemp?, paramsMap: Map<String, Any>?) {
        if (paramsMap == null) {
            ComboLog.e("set language but the param is null!")
            return
        }
        if (context == null) {
            ComboLog.e("parse language failed because context is null!")
            return
        }
        val realContext = ComboApplication.getContext()
        MultiLangManager.setLanguage(
            realContext,
            paramsMap["default_key"].toString(),
            false,
            setLanguageCallback(mTemp, paramsMap)
        )

    }

    /**
     * Starts AntiIndulgenceManagerV2. willEnterGame calls this when the server turns heartbeats
     * on.
     */
    fun ping() {

        AntiIndulgenceManagerV2.instance.start()

    }

    /**
     * Always initializes AntiIndulgenceManagerV2, then reads config_combo.json only if a context
     * is attached. The add and sub entries are applied independently, so both may change Text
     * size, and a present key with a null value changes it by 0.
     */
    fun init() {

        AntiIndulgenceManagerV2.instance.init()

        context?.let {
            val map = com.torvinor.support.base.Tools.getConfigMapJson(it, "config_combo.json")
            if (map.containsKey("word_size_add")) {
                Text.changeSize(
                    Text.Type.ADD,
                    map["word_size_add"]?.toInt() ?: 0
                )
            }
            if (map.containsKey("word_size_sub")) {
                Text.changeSize(
                    Text.Type.SUB,
                    map["word_size_sub"]?.toInt() ?: 0
                )
            }
        }
    }

    /**
     * Logs an error when StringUtils.isEmpty reports the server or role id as empty. Nothing
     * further happens here on either branch.
     */
    fun enterGame() {
        if (StringUtils.isEmpty(
                SDKData.instance.gameData.serverId,
                SDKData.instance.gameData.roleId
            )
        ) {
            ComboLog.e("region or role id is empty,please check it")
            return
        }
    }

    /**
     * A null template makes this a no-op.
     */
    fun login(mTemp: PlatformTemp?) {
        mTemp?.login()
    }

    /**
     * Logout types other than 102 and 103 call the template's logout at once. A null template
     * returns silently.
     */
    fun logout(mTemp: PlatformTemp?) {
        if (mTemp == null) return
        // 102、103 为需要弹窗确认的登出类型
        if (mTemp.logoutType != 103 && mTemp.logoutType != 102) {
            mTemp.logout()
        } else {
            // Repeated calls while the confirmation is on screen are ignored.
            if (logoutDialog != null && logoutDialog!!.isShowing) return
            logoutDialog = EnsureTwoBtnDialog(
                context = SDKConfig.instance.activity,
                content = PlatformTools.getString("combo_platform_ensure_logout"),
                needShowOneBtn = true
            )
            // The left button cancels and reports -105 to the logout callback.
            logoutDialog!!.setLeftCallback {
                logoutDialog?.dismiss()
                logoutDialog = null
                CallbackManager.instance.callLogoutResult(
                    -105,
                    "user logout cancel in combo"
                )
            }
            // On confirm, channel 1 logs out through PlatformModule's shared template instead of
            // the one passed in.
            logoutDialog!!.setRightCallback {
                logoutDialog?.dismiss()
                logoutDialog = null
                if (SDKInfo.channelId == 1) {
                    PlatformModule.mTemp?.logout()
                } else {
                    mTemp.logout()
                }
            }
            // Dismissal other than by the buttons also reports -105. This path only clears the
            // reference and does not call dismiss.
            logoutDialog?.setCancelCallback {
                logoutDialog = null
                CallbackManager.instance.callLogoutResult(
                    -105,
                    "user logout cancel in combo"
                )
            }
            logoutDialog!!.show()
        }
    }

    /**
     * Asks the beforeVerify endpoint whether the player may enter. The request carries the app id,
     * channel, open id and combo token, with gameData's server id as region and role id as uid. A
     * null paramsMap returns without any result callback.
     */
    fun willEnterGame(temp: PlatformTemp?, paramsMap: Map<String, Any?>?) {
        if (paramsMap == null) return

        if (context == null) {
            ComboLog.e("willEnterGame failed because context is null!")
            return
        }

        val paramMap: HashMap<String, Any?> = HashMap()

        paramMap["app_id"] = SDKInfo.envInfo.appId
        paramMap["channel_id"] = SDKInfo.channelId
        paramMap["open_id"] = SDKData.instance.userData?.openId
        paramMap["combo_token"] = SDKData.instance.userData?.token
        // Nested under "role" so region and uid travel as one object.
        paramMap["role"] = HashMap<String, Any?>().also { role ->
            role["region"] = SDKData.instance.gameData.serverId
            role["uid"] = SDKData.instance.gameData.roleId
        }


        ComboNetClient.default_()
            .requestWithUrlId("beforeVerify")
            .withRequestConfig(willEnterGameRequestConfig(paramMap))
            .enqueue(object : ComboResponseCallback<PlatformApiServer.BeforeVerifyEntity>() {

                // A null response reports nothing. The real-name check takes precedence over the
                // guardian check: each reports its own code (-118 or -119), invokes the template
                // method that FrameworkHandler maps from its function key with the caller's
                // params, and stops there.
                override fun onSuccess(response: PlatformApiServer.BeforeVerifyEntity?) {
                    response?.let {
                        if (it.isRealname) {
                            CallbackManager.instance.callWillEnterGameResult(
                                -118,
                                PlatformTools.getString("oversea_realname")
                            )
                            ClassUtils.invoke(
                                temp,
                                FrameworkHandler.instance.getFuncName("login_realName")!!,
                                paramsMap
                            )
                            return
                        }
                        if (it.isGuardian) {
                            CallbackManager.instance.callWillEnterGameResult(
                                -119,
                                PlatformTools.getString("oversea_guardian")
                            )
                            ClassUtils.invoke(
                                temp,
                                FrameworkHandler.instance.getFuncName("login_guardian")!!,
                                paramsMap
                            )
                            return
                        }
                        // Only when neither check fires is the heartbeat flag stored, with ping
                        // started if it is set, before 0 is reported and onEnterGame is called.
                        SDKData.instance.userData?.heartBeat = it.isHeartbeat
                        if (it.isHeartbeat) {
                            ping()
                        }
                        CallbackManager.instance.callWillEnterGameResult(
                            0,
                            "willEnterGame success"
                        )
                        temp?.onEnterGame(SDKData.instance.gameData)
                    }
                }

                // Error -108 surfaces as -117 with the error message. Any other failure is
                // reported as code 0 with an empty message, and entry goes ahead through
                // onEnterGame.
                override fun onFailure(errCode: Int, error: Throwable) {
                    if (errCode == -108) {
                        CallbackManager.instance.callWillEnterGameResult(
                            -117,
                            error.message ?: ""
                        )
                    } else {
                        CallbackManager.instance.callWillEnterGameResult(
                            0, ""
                        )
                        temp?.onEnterGame(SDKData.instance.gameData)
                    }
                }
            })


    }

    /**
     * Pay 相关
     */
    private fun getParams(paramsMap: Map<String, Any?>?, keyString: String): String {
        // A null map, an absent key and a null value all give an empty string, never null.
        // Otherwise the value's toString is returned.
        if (paramsMap == null) {
            return ""
        }
        if (!paramsMap.containsKey(keyString)) {
            return ""
        }
        if (paramsMap[keyString] == null) {
            return ""
        }
        return paramsMap[keyString].toString()
    }

    /**
     * Builds a who block (channel, open id, token) and an order block with one item of the
     * product, signs them, and enqueues comboCreateOrder. createOrderCallback receives the
     * callback that is given the order id, amount, price tier and notify URL.
     */
    private fun createOrderId(
        amount: Int?,
        productId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        gameOrderId: String?,
        notify: String?,
        priceTier: String?,
        expend: String?,
        specialInfo: Map<String, Any?>?,
        callback: ((
            combo_order_id: String?,
            amount: Int?,
            priceTier: String?,
            notifyURL: String?
        ) -> Unit)
    ) {

        // MDK 渠道不在 combo 中创建订单
        if (SDKInfo.channelId == 1) {
            ComboLog.i("mdk does not create order in combo sdk!")
            // On channel 1 the callback receives the game's own order id in place of a combo order
            // id, with no request and no progress view.
            callback.invoke(gameOrderId, amount, priceTier, notify)
            return
        }

        //构建who参数
        val whoParamMap = hashMapOf(
            "channel_id" to SDKInfo.channelId,
            "account" to SDKData.instance.userData?.openId.toString(),
            "token" to SDKData.instance.userData?.token
        )
        //构建order参数
        val paramMap = mapOf(
            "app_id" to SDKInfo.envInfo.appId,
            "channel_id" to SDKInfo.channelId,
            "account" to SDKData.instance.userData?.openId.toString(),
            "country" to SDKInfo.countryCode(),
            "currency" to currency,
            "amount" to amount,
            "region" to SDKData.instance.gameData.serverId,
            "uid" to SDKData.instance.gameData.roleId,
            "goods_num" to 1,
            "goods_id" to productId,
            "goods_title" to productName,
            "goods_extra" to productDesc,
            "client_type" to SDKInfo.clientType,
            "device" to SDKInfo.deviceId(),
            "note" to expend,
            "delivery_url" to notify,
            "price_tier" to priceTier
        )
        val whole = hashMapOf<String, Any?>("who" to whoParamMap, "order" to paramMap)
        // special_info is added as a JSON string only when the template supplies one.
        if (specialInfo != null) {
            whole["special_info"] = GsonUtils.toString(specialInfo)
        }
        // The signature covers the order block alone, keyed with the app key; who and special_info
        // are not part of the signed data.
        whole["sign"] = Tools.sign(paramMap, SDKInfo.envInfo.appKey)

        // The progress view is shown before the request is enqueued.
        ProgressViewUtils.show(SDKConfig.instance.activity)

        ComboNetClient.default_()
            .requestWithUrlId("comboCreateOrder")
            .withRequestConfig(createOrderRequestConfig(whole))
            .enqueue(createOrderCallback(callback))
    }

    /**
     * Requires a params map and a logged-in user, and returns silently when the map is null. Every
     * field is read through getParams, so missing fields arrive as empty strings. The result goes
     * to payCallback along with the template and product details.
     */
    fun pay(mTemp: PlatformTemp?, paramsMap: Map<String, Any>?) {
        if (paramsMap == null) {
            return
        }
        if (SDKData.instance.userData == null) {
            ComboLog.e("未登录")
            return
        }
        val amount = getParams(paramsMap, "amount")
        // amount must be a decimal integer string: "600" gives 600, while a missing amount (an
        // empty string) or a non-integer amount gives null.
        val amountInt = amount.toIntOrNull()
        val productId = getParams(paramsMap, "product_id")
        val productName = getParams(paramsMap, "product_name")
        val productDesc = getParams(paramsMap, "product_desc")
        val gameOrderId = getParams(paramsMap, "order_id")
        val currency = getParams(paramsMap, "currency")
        val notify = getParams(paramsMap, "notify_url")
        val priceTier = getParams(paramsMap, "price_tier")
        val expend = getParams(paramsMap, "expend")
        // Channel-specific extra order data; null when there is no template.
        val specialInfo = mTemp?.getCreateOrderSpecialInfo()
        createOrderId(
            amountInt,
            productId,
            currency,
            productName,
            productDesc,
            gameOrderId,
            notify,
            priceTier,
            expend,
            specialInfo,
            callback = payCallback(mTemp, productId, productName, productDesc, expend, currency)
        )
    }

    fun getPriceTier(params: String?) {}

    fun getString(str: String): String {
        return MultiLangManager.getString(str)
    }

    fun getVersion(): String {
        return PlatformModule.moduleVersion
    }


    /**
     * A null map reports -118 under login_get_product_list. Oversea configs hand the whole request
     * to the template. Otherwise listPriceTier is requested for one currency, and the caller's
     * data array goes to getProductListCallback.
     */
    fun getProductList(mTemp: PlatformTemp?, paramMap: Map<String, Any?>?) {
        if (paramMap == null) {
            CallbackManager.instance.callOtherResult(
                "login_get_product_list",
                -118,
                "getProductList failed | params are empty"
            )
            return
        }
        if (ConfigCenter.currentConfig().isOversea) {
            //海外由各渠道自行实现
            mTemp?.getProductList(paramMap)
            return
        }
        // A failed cast here (currency not a String, data not a JSONArray) lands in the catch,
        // which reports -118 and traces action 3.
        try {
            var currency = paramMap["currency"] as String?
            if (TextUtils.isEmpty(currency)) {
                // Used when currency is null or empty.
                currency = "CNY"
            }

            // data must be a non-empty JSONArray; an absent and an empty array both report -118
            // and return.
            val dataList = (paramMap["data"] as JSONArray?) ?: run {
                CallbackManager.instance.callOtherResult(
                    "login_get_product_list",
                    -118,
                    "getProductList failed | param data is empty"
                )
                return
            }
            if (dataList.length() == 0) {
                CallbackManager.instance.callOtherResult(
                    "login_get_product_list",
                    -118,
                    "getProductList failed | param data is empty"
                )
                return
            }

            val params = hashMapOf<String, Any?>(
                "currency" to currency
            )
            // Traced with type 0 and action 1 before the request; the catch traces the same type
            // with action 3.
            MDKTracker.tracePay(tracePayType = 0, tracePayAction = 1)

            ComboNetClient.default_()
                .requestWithUrlId("listPriceTier")
                .withRequestConfig(getProductListRequestConfig(params))
                .enqueue(getProductListCallback(dataList, currency))

        } catch (e: Exception) {
            CallbackManager.instance.callOtherResult(
                "login_get_product_list",
                -118,
                "getProductList failed | param productId_list does not exists"
            )
            MDKTracker.tracePay(tracePayType = 0, tracePayAction = 3)

            ComboLog.w(
                "getProductList failed | param productId_list does not exists",
                e
            )
        }

    }

    /**
     * Exit types 200 and 201 go through a confirmation dialog; any other type calls the template's
     * exit at once. A null template returns silently.
     */
    fun exit(mTemp: PlatformTemp?) {
        if (mTemp == null) return
        val exitType = mTemp.exitType
        // 200、201 为需要弹窗确认的退出类型
        if (exitType == 200
            || exitType == 201
        ) {
            // Repeated calls while the confirmation is on screen are ignored.
            if (exitDialog != null && exitDialog!!.isShowing) return
            val content = PlatformTools.getString("combo_platform_ensure_exit")
            //兜底逻辑
            if (content == "combo_platform_ensure_exit") {
                CallbackManager.instance.callExitResult(
                    -112,
                    "user exit cancel in combo"
                )
                return
            }
            exitDialog = EnsureTwoBtnDialog(
                context = SDKConfig.instance.activity,
                content = content,
                needShowOneBtn = true
            )
            // The left button cancels, reports -112 and clears the reference.
            exitDialog?.setLeftCallback {
                exitDialog?.dismiss()
                CallbackManager.instance.callExitResult(
                    -112,
                    "user exit cancel in combo"
                )
                exitDialog = null
            }
            // Confirming dismisses the dialog and then exits through the template that was passed
            // in, on every channel.
            exitDialog!!.setRightCallback {
                exitDialog?.dismiss()
                exitDialog = null
                mTemp.exit()
            }
            // Dismissal other than by the buttons reports -112 without calling dismiss.
            exitDialog?.setCancelCallback {
                CallbackManager.instance.callExitResult(
                    -112,
                    "user exit cancel in combo"
                )
                exitDialog = null
            }
            exitDialog!!.show()
        } else {
            mTemp.exit()
        }
    }

    /**
     * Paired with onAppBackground, so fatigue reminders pause and resume with the app.
     */
    fun onAppForward() {
        FatigueRemindManager.resume(context)
    }

    fun onAppBackground() {
        FatigueRemindManager.pause()
    }

    /**
     * Runs justLoginVerifyAction on the UI thread with this handler, the JSON, the result listener
     * and the params listener.
     */
    fun justLoginVerify(
        json: JSONObject,
        result: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null
    ) {
        runOnUiThread(justLoginVerifyAction(this, json, result, paramsGetListener))
    }

    /**
     * Reports success directly, with cloudLoginCallback as the data.
     */
    fun justCallbackVerify() {
        CallbackManager.instance.callLoginResult(0, "login success!!", cloudLoginCallback)
    }

    /**
     * Shows the user agreement through the UA module, with uaParams serialized to JSON. If
     * uaInternal() returns null, nothing is shown and no login result is reported.
     */
    private fun showUserAgreement(
        uaParams: Map<String, String>,
        entity: PlatformApiServer.LoginVerifyEntity,
        paramsGetListener: ParamsGetListener?,
        loginVerifyWithParamsListener: LoginVerifyWithParamsListener?,
        result: LoginListener?
    ) {
        ComboInternal.uaInternal()?.showWithToken(
            GsonUtils.toString(uaParams),
            object : IUAModule.IUACallback {
                // The progress view is hidden as soon as the agreement is on screen.
                override fun onShown() {
                    isShow = true
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }

                // Skip and accept end the same way: the data is built from the entity plus any
                // listener params, 0 is reported, result is notified, the account is recorded and
                // the progress view is hidden.
                override fun onSkip(reason: String) {
                    if (isShow) {
                    }
                    val data = entity.toMap(paramsGetListener?.addParams())
                    CallbackManager.instance.callLoginResult(
                        0, "login success!!", data
                    )
                    result?.onSuccess()
                    ComboDataReportUtils.setAccount(data)
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }

                override fun onAccept() {
                    if (isShow) {
                    }
                    val data = entity.toMap(paramsGetListener?.addParams())
                    CallbackManager.instance.callLoginResult(
                        0, "login success!!", data
                    )
                    result?.onSuccess()
                    ComboDataReportUtils.setAccount(data)
                    ProgressViewUtils.hide(SDKConfig.instance.activity)

                }

                // Refusal reports -102 without data. On channel 1 it also logs out through
                // PlatformModule's shared template.
                override fun onRefuse() {
                    CallbackManager.instance.callLoginResult(
                        -102, "login cancel!"
                    )
                    ProgressViewUtils.hide(SDKConfig.instance.activity)

                    if (SDKInfo.channelId == 1) {
                        PlatformModule.mTemp?.logout()
                    }
                }

            })
    }

    /**
     * Posts to SDKConfig's current activity. Activity.runOnUiThread runs the block at once when
     * already on the UI thread and queues it otherwise.
     */
    private fun runOnUiThread(runnable: () -> Unit) {
        SDKConfig.instance.activity.runOnUiThread { runnable() }
    }


}
