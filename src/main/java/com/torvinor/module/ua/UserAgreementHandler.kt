/*
 * Decides whether to show a user-agreement page and passes the user's choice back through
 * callbacks held by CallbackManager. The public entry points first write environment and language
 * into UAContext. They then read a cached agreement record from UARepository: a per-user record
 * when a uid is given, otherwise one shared external record. When that record's needShow is not
 * -1, they open a page through ProtocolManager or OverseaProtocolManager. Alongside, UAServerApi
 * is asked whether the agreement version changed and the answer is written back to the cache.
 * onAccept and onRefuse store -1 or 1 as needShow, so an accepted agreement is skipped until a
 * later version check resets it.
 */
package com.torvinor.module.ua

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.ua.constants.UADomain
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.data.UserAgreementEntity
import com.torvinor.module.ua.data.UserAgreementInfoEntity
import com.torvinor.module.ua.data.source.UARepository
import com.torvinor.module.ua.data.source.remote.UAServerApi
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.Utility
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.MessageUtils
import com.landaren.combo.MHYCombo
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IUAModule.IUACallback
import com.landaren.combo.tracer.ComboTracker
import com.landaren.combo.utils.JSONHelper
import org.json.JSONObject

class UserAgreementHandler {

    /**
     * Set through setEnable. When false, showWithToken skips without opening a page, though its
     * version check still runs.
     */
    var internalUaEnable = false

    /**
     * Re-fetched from ServiceLocator on every access instead of being held in a field.
     */
    private val uaRepository: UARepository
        get() = ServiceLocator.provideUaRepository()

    /**
     * ua组件运行环境
     *
     * @param env String?
     */
    fun setEnv(env: String?) {
        // A non-numeric env is only logged, so UADomain, ConfigCenter and UAContext keep their
        // previous environment.
        if (!Utility.numberValid(env)) {
            ComboLog.d(
                MessageUtils.makeMessage(
                    "Setting environment from ua module failed",
                    "Env($env) is not string of a number"
                )
            )
            return
        }
        UADomain.setEnv(env!!.toInt(), gameBiz = SDKInfo.gameBiz())
        ConfigCenter.setEnv(env = env.toInt(), gameBiz = SDKInfo.gameBiz())
        UAContext.env = env.toInt()
        // appId comes from the env info for the SDK's own gameBiz. showUserAgreementWithParams
        // later overwrites it using the caller's game_biz.
        val envInfo = SDKInfo.envInfoByEnvAndGameBiz(env.toInt(), SDKInfo.gameBiz())
        UAContext.appId = envInfo.appId.toString()
    }

    /**
     * ua组件语言
     *
     * @param language String?
     */
    fun setLanguage(language: String?) {
        // A null or empty language leaves the previous UAContext.language in place.
        if (!language.isNullOrEmpty()) {
            UAContext.language = language
            return
        }
        ComboLog.d(
            MessageUtils.makeMessage(
                "Setting language from ua module failed",
                "Language is null or empty"
            )
        )
    }

    /**
     * 协议展示接口
     *
     * @param callback IUACallback
     */
    fun showUserAgreement(callback: IUACallback) {
        showExternalUserAgreement(callback)
    }

    /**
     * 参数展示协议
     *
     * @param params String?
     * @param callback IUACallback
     */
    fun showUserAgreementWithParams(params: String?, callback: IUACallback) {
        try {
            // Any failure in this block ends in onSkip. That covers null params, malformed JSON, a
            // missing env or language key (getString throws), or an empty value (require throws).
            val paramsJson = JSONObject(
                params ?: throw  IllegalArgumentException("Required value was null.")
            )
            val env = paramsJson.getString("env")
            val language = paramsJson.getString("language")
            // optString returns an empty string when game_biz is absent, and that empty value is
            // still passed to envInfoByEnvAndGameBiz.
            val gameBiz = paramsJson.optString("game_biz")
            require(!env.isNullOrEmpty())
            require(!language.isNullOrEmpty())

            // setEnv only logs a non-numeric env such as "abc". The env.toInt() below then throws
            // NumberFormatException, which the catch turns into onSkip.
            setEnv(env)
            setLanguage(language)
            val envInfo = SDKInfo.envInfoByEnvAndGameBiz(
                env.toInt(), gameBiz
            )
            // Overwrites the appId that setEnv derived from the default gameBiz, so the caller's
            // game_biz wins.
            UAContext.appId = envInfo.appId.toString()
            showExternalUserAgreement(callback)
        } catch (e: Exception) {
            val message = MessageUtils.makeMessage(
                "Not show user agreement with parameters",
                "An error occurred",
                e
            )
            ComboLog.d(message, e)
            callback.onSkip(message)
            // Clears callbacks on failure. This variant does not register the callback itself.
            CallbackManager.clearCallback()
        }
    }

    /**
     * 参数展示协议，版本检测带超时
     */
    fun showUserAgreementWithParamsV2(params: String?, callback: IUACallback) {
        try {
            val paramsJson = JSONObject(
                params ?: throw  IllegalArgumentException("Required value was null.")
            )
            val env = paramsJson.getString("env")
            val language = paramsJson.getString("language")
            val gameBiz = paramsJson.optString("game_biz")
            require(!env.isNullOrEmpty())
            require(!language.isNullOrEmpty())

            setEnv(env)
            setLanguage(language)
            val envInfo = SDKInfo.envInfoByEnvAndGameBiz(
                env.toInt(), gameBiz
            )
            UAContext.appId = envInfo.appId.toString()
            // Clearing before registering leaves only this callback to receive the later onAccept
            // or onRefuse from the page.
            CallbackManager.clearCallback()
            CallbackManager.registerCallback(callback)
            showExternalUserAgreementV2(callback)
        } catch (e: Exception) {
            val message = MessageUtils.makeMessage(
                "Not show user agreement with parameters",
                "An error occurred",
                e
            )
            ComboLog.d(message, e)
            callback.onSkip(message)
            CallbackManager.clearCallback()
        }
    }

    /**
     * token展示协议
     *
     * @param params String?
     * @param callback IUACallback
     */
    fun showWithToken(params: String?, callback: IUACallback) {
        if (TextUtils.isEmpty(params)) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement with token",
                    "Empty params"
                )
            )
            return
        }
        // Expects the keys uid and token, plus country_code and guest for the oversea path.
        val param = GsonUtils.toMaps(params)

        val userId = param["uid"] as String?
        val token = param["token"] as String?
        if (userId.isNullOrEmpty()) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement with token",
                    "User Id is null or empty"
                )
            )
            return
        }

        // Reads the per-user cached record. null means this uid has no stored record yet.
        val old = uaRepository.getInternalUserAgreementInfo(userId)

        if (old != null) {
            // Records the cached major with the current appId and language. onAccept and onRefuse
            // report this object on oversea configs. A non-numeric appId becomes 0.
            lastUserAgreementProtocol = UserAgreementEntity().apply {
                appid = UAContext.appId.toLongOrNull() ?: 0
                language = UAContext.language
                major = old.major
            }
            ComboLog.i("save lastUserAgreementProtocol: $lastUserAgreementProtocol")
        }

        // Elvis binds tighter than !=, so this is (needShow ?: 1) != -1. A missing record gives 1,
        // which means show. Only a stored -1, written by onAccept, suppresses the page.
        val needShow = old?.needShow ?: 1 != -1

        // Three outcomes: non-oversea with internal UA enabled uses ProtocolManager directly,
        // oversea with it enabled goes through the token and country checks, and disabled skips.
        if (internalUaEnable && ConfigCenter.currentConfig().isOversea.not()) {
            if (needShow) {
                openPageUserAgreement(
                    userId,
                    token,
                    old,
                    callback
                )
            } else {
                CallbackManager.clearCallback()
                callback.onSkip("not show user agreement | not updated")
            }
        } else {
            if (internalUaEnable) {
                showUserAgreement(
                    userId,
                    param["token"] as String?,
                    param["country_code"] as String?,
                    (param["guest"] as Boolean?) == true,
                    callback,
                    needShow,
                    old
                )
            } else {
                CallbackManager.clearCallback()
                callback.onSkip(
                    MessageUtils.makeMessage(
                        "Not show user agreement with token",
                        "Internal user agreement is disabled"
                    )
                )
            }
        }

        // Runs on every path, including skips. A changed server version is written to this uid's
        // record for the next call.
        compareProtocol(old, needShow) { userAgreementEntity ->
            uaRepository.saveInternalUserAgreementInfo(userId, userAgreementEntity)
        }
    }

    private fun showExternalUserAgreement(callback: IUACallback) {
        val old = uaRepository.getExternalUserAgreementInfo()

        // Same rule as the token path: show unless the shared external record holds -1.
        val needShow = old?.needShow ?: 1 != -1

        if (needShow) {
            openPageUserAgreement(
                null,
                null,
                old,
                callback
            )
        } else {
            CallbackManager.clearCallback()
            CallbackManager.clearActivityFinishCallback()
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement",
                    "No update"
                )
            )
        }

        compareProtocol(old, needShow) { userAgreementEntity ->
            uaRepository.saveExternalUserAgreementInfo(userAgreementEntity)
        }
    }

    /**
     * stage 0 marks the request start, 1 a server answer and 2 a failure. env and language are
     * added to the caller's map, which is mutated in place.
     */
    private fun reportExternalUaV2Event(stage: Int, ext: HashMap<String, Any>) {
        val event = ExternalUaV2Event(stage)
        ext["ua_env"] = UAContext.env
        ext["ua_language"] = UAContext.language
        ComboTracker.logUserBehavior(
            event,
            SDKData.getInstance().gameData.roleId,
            MHYCombo.accountModule()?.accountType ?: "",
            MHYCombo.accountModule()?.accountId ?: "",
            ext
        )
    }

    /**
     * 外部协议版本更新展示，等待服务端结果的时长取自box配置
     */
    private fun showExternalUserAgreementV2(callback: IUACallback) {
        // Shared skip path. It clears both callback kinds before reporting onSkip.
        fun shouldSkip(message: String) {
            CallbackManager.clearCallback()
            CallbackManager.clearActivityFinishCallback()
            callback.onSkip(message)
        }

        val old = uaRepository.getExternalUserAgreementInfo()

        val needShow = old?.needShow ?: 1 != -1

        // Races a main-looper timeout against the server answer. returnedOrTimeout makes sure only
        // the first of the two opens the page or skips.
        val handler = Handler(Looper.getMainLooper())
        val delay = getExternalUaV2Delay()
        // 服务端已返回或已超时
        var returnedOrTimeout = false
        var uaShowed = false
        handler.postDelayed({
            ComboLog.i("ExternalUA time out.")
            // The server callback got here first and already decided.
            if (returnedOrTimeout) return@postDelayed
            ComboLog.i("ExternalUA checked by time out. $needShow")
            returnedOrTimeout = true
            if (needShow) {
                uaShowed = true
                openPageUserAgreement(
                    null,
                    null,
                    old,
                    callback
                )
            } else {
                // On timeout, only the cached needShow decides, because the server answer has not
                // arrived.
                shouldSkip("Not show user agreement | No cached update and server timeout")
            }
        }, delay)

        // Both server callbacks cancel the pending timeout before deciding.
        compareProtocolV2(
            old,
            delay,
            { response ->
                handler.removeCallbacksAndMessages(null)
                // A fresh entity holding only the new major and isUpdate replaces the cached
                // record, whether or not the timeout already fired.
                val entity = UserAgreementCacheEntity()
                entity.major = response.userAgreement?.major ?: 0
                entity.isUpdate = !needShow
                uaRepository.saveExternalUserAgreementInfo(entity)
                // A change found after the timeout updates the cache only. The page state already
                // chosen stays as it is.
                if (!returnedOrTimeout) {
                    returnedOrTimeout = true
                    uaShowed = true
                    openPageUserAgreement(
                        null,
                        null,
                        entity,
                        callback
                    )
                } else {
                    ComboLog.i("ExternalUA modified after time out. $uaShowed")
                }
            },
            {
                handler.removeCallbacksAndMessages(null)
                // Covers both an unchanged version and a failed request, so the decision falls
                // back to the cached needShow.
                if (!returnedOrTimeout) {
                    ComboLog.i("ExternalUA checked by server. $needShow")
                    returnedOrTimeout = true
                    if (needShow) {
                        uaShowed = true
                        openPageUserAgreement(
                            null,
                            null,
                            old,
                            callback
                        )
                    } else {
                        shouldSkip(
                            MessageUtils.makeMessage(
                                "Not show user agreement",
                                "No update"
                            )
                        )
                    }
                }
            }
        )
    }

    private fun getExternalUaV2Delay(): Long {
        var delay = DEFAULT_EXTERNAL_UA_TIMEOUT_SECOND
        try {
            delay = ConfigCenter.prodConfig().config["launch_user_agreement_timeout"].toString().toDouble().toInt()
            delay = delay.coerceIn(0, MAX_EXTERNAL_UA_TIMEOUT_SECOND)
        } catch (e: Exception) {
            ComboLog.i("Failed when parse box config LAUNCH_USER_AGREEMENT_TIMEOUT, use default value $DEFAULT_EXTERNAL_UA_TIMEOUT_SECOND", e)
        }
        return delay * 1000L
    }

    private fun showUserAgreement(
        userId: String?,
        userToken: String?,
        countryCode: String?,
        isGuest: Boolean,
        callback: IUACallback,
        needShowUserAgreement: Boolean,
        cacheEntity: UserAgreementCacheEntity?
    ) {
        // Guests may proceed without a token or country code. Other users need both.
        if (userToken.isNullOrEmpty() && isGuest.not()) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement with token",
                    "User token is null or empty"
                )
            )
            return
        }

        if (countryCode.isNullOrEmpty() && isGuest.not()) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement with token",
                    "Country code is null or empty"
                )
            )
            return
        }

        if (!needShowUserAgreement) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement with token",
                    "No update"
                )
            )
            return
        }

        // The needShow check above means this call always passes true as needShowUserAgreement.
        openPageUserAgreement(
            userId,
            userToken,
            needShowUserAgreement,
            cacheEntity,
            countryCode ?: "",
            callback
        )
    }

    /**
     * Sends the cached major and minimum, or 0 and 0 when nothing is cached. Only a response with
     * modified set triggers a write.
     */
    private fun compareProtocol(
        userAgreement: UserAgreementCacheEntity?,
        isShow: Boolean,
        modifiedCallback: (UserAgreementCacheEntity) -> Unit
    ) {
        // 检测版本更新
        UAServerApi.compareProtocolVersion(
            userAgreement?.major ?: 0,
            userAgreement?.minimum ?: 0,
            object : ComboResponseCallback<UserAgreementInfoEntity>() {
                override fun onSuccess(response: UserAgreementInfoEntity?) {
                    if (response == null || !response.modified) return
                    // Mutates the cached object in place when one exists. isUpdate is true only if
                    // an earlier record existed.
                    val entity = userAgreement ?: UserAgreementCacheEntity()
                    entity.isUpdate = userAgreement != null
                    entity.major = response.userAgreement?.major ?: 0
                    // If the page was suppressed because needShow was -1, resetting it to 0 makes
                    // the next call show the new version. Accept stores -1, the check finds a
                    // change and stores 0, and the next launch shows the page.
                    if (!isShow) {
                        entity.needShow = 0
                    }
                    modifiedCallback(entity)
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    ComboLog.i("Compare protocol version failed, errCode: $errCode", t)
                }
            }
        )
    }

    private fun compareProtocolV2(
        userAgreement: UserAgreementCacheEntity?,
        delay: Long,
        modifiedCallback: (UserAgreementInfoEntity) -> Unit,
        staleCallback: () -> Unit
    ) {
        // 检测版本更新
        reportExternalUaV2Event(0, hashMapOf())
        val start = System.currentTimeMillis()
        UAServerApi.compareProtocolVersion(
            userAgreement?.major ?: 0,
            userAgreement?.minimum ?: 0,
            object : ComboResponseCallback<UserAgreementInfoEntity>() {
                override fun onSuccess(response: UserAgreementInfoEntity?) {
                    val now = System.currentTimeMillis()
                    // Parsed as (new major ?: 0) > (cached major ?: 0). For example, 3 against a
                    // cached 2 reports update as 1. The value is only used for the event.
                    val update = response?.userAgreement?.major ?: 0 > (userAgreement?.major ?: 0)
                    reportExternalUaV2Event(
                        1,
                        hashMapOf("time" to now - start, "update" to (if (update) 1 else 0), "box" to delay)
                    )
                    // A null response or an unmodified one is treated like a failure and routed to
                    // staleCallback.
                    if (response != null && response.modified) {
                        modifiedCallback(response)
                    } else {
                        staleCallback()
                    }
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    reportExternalUaV2Event(
                        2,
                        hashMapOf("reason" to "${t.message ?: "errCode: $errCode"}")
                    )
                    staleCallback()
                }
            }
        )
    }

    private fun openPageUserAgreement(
        userId: String?,
        userToken: String?,
        needShowUserAgreement: Boolean,
        userAgreementCacheEntity: UserAgreementCacheEntity?,
        countryCode: String,
        callback: IUACallback
    ) {

        // The page is told this is an update only when the cache marks isUpdate and showing is
        // required. A null cache gives false.
        val update = if (userAgreementCacheEntity?.isUpdate
                ?: false
            && needShowUserAgreement
        ) {
            true
        } else {
            false
        }

        OverseaProtocolManager.showAgreement(
            userId,
            userToken,
            update,
            countryCode
        )
        // onShown is reported right after the show request is issued.
        callback.onShown()
    }

    private fun openPageUserAgreement(
        userId: String?,
        userToken: String?,
        userAgreementCacheEntity: UserAgreementCacheEntity?,
        callback: IUACallback
    ) {
        ProtocolManager.showAgreement(
            userId,
            userToken,
            userAgreementCacheEntity?.isUpdate ?: false
        )
        callback.onShown()
    }

    /**
     * 隐藏协议
     */
    fun hide() {
        // Hides the page by sending an app-wide broadcast with this action, without holding a
        // reference to the page.
        val intent = Intent()
        intent.action = "mihoyo_user_agreement_finish"
        ComboApplication.getContext().sendBroadcast(intent)
    }

    /**
     * 设置是否启用内部协议
     * @param enable Boolean
     */
    fun setEnable(enable: Boolean) {
        internalUaEnable = enable
    }

    fun onAccept(uid: String?) {
        // Stores -1 before notifying callbacks, so any show request made from inside onAccept
        // already sees the suppressed state.
        saveUserAgreementCache(uid, -1)
        CallbackManager.callbackInvoke { it.onAccept() }
        CallbackManager.clearCallback()
        if (ConfigCenter.currentConfig().isOversea) {
            val jsonObject = JSONHelper.obj2JSONObject(lastUserAgreementProtocol)
            dataReporter?.invoke(true, jsonObject)
        }
    }

    fun onRefuse(uid: String?) {
        // Reports the refusal before storing 1. Because 1 is not -1, the page shows again on the
        // next call.
        if (ConfigCenter.currentConfig().isOversea) {
            val jsonObject = JSONHelper.obj2JSONObject(lastUserAgreementProtocol)
            dataReporter?.invoke(false, jsonObject)
        }
        saveUserAgreementCache(uid, 1)
        CallbackManager.callbackInvoke { it.onRefuse() }
        CallbackManager.clearCallback()
    }


    fun onActivityFinish(isAccepted: Boolean) {
        // Activity-finish callbacks are kept separate from the accept and refuse callbacks and are
        // cleared only here or on a skip.
        CallbackManager.activityFinishCallbackInvoke { it.onActivityFinish(isAccepted) }
        CallbackManager.clearActivityFinishCallback()
    }

    /**
     * A non-empty uid selects that user's record and an empty or null uid selects the shared
     * external one. A missing record is created so showStatus is always persisted.
     */
    private fun saveUserAgreementCache(userId: String?, showStatus: Int) {
        var userAgreementCacheEntity: UserAgreementCacheEntity? =
            if (userId.isNullOrEmpty().not()) {
                uaRepository.getInternalUserAgreementInfo(userId!!)
            } else {
                uaRepository.getExternalUserAgreementInfo()
            }

        if (userAgreementCacheEntity == null) {
            userAgreementCacheEntity = UserAgreementCacheEntity()
        }
        userAgreementCacheEntity.needShow = showStatus
        if (userId.isNullOrEmpty().not()) {
            uaRepository.saveInternalUserAgreementInfo(userId!!, userAgreementCacheEntity)
        } else {
            uaRepository.saveExternalUserAgreementInfo(userAgreementCacheEntity)
        }

    }

    /**
     * The holder object is initialized on first access, which creates the shared instance lazily.
     */
    private object HandlerHolder {
        val holder = UserAgreementHandler()
    }


    companion object {
        const val DEFAULT_EXTERNAL_UA_TIMEOUT_SECOND = 2

        const val MAX_EXTERNAL_UA_TIMEOUT_SECOND = 5

        /**
         * Mutable, so the shared instance can be replaced at runtime.
         */
        var instance = HandlerHolder.holder

        /**
         * Renamed for the JVM because the instance property's getter would otherwise also be named
         * getInstance.
         */
        @JvmName("instanceOf")
        fun getInstance() = instance

        /**
         * Written by showWithToken from the cached major and serialized as JSON when oversea
         * accept or refuse is reported.
         */
        var lastUserAgreementProtocol: UserAgreementEntity = UserAgreementEntity()

        /**
         * Receives true for accept or false for refuse, plus the agreement JSON. It is called only
         * on oversea configs and only when set.
         */
        var dataReporter: ((Boolean, Any?) -> Unit)? = null
    }
}
