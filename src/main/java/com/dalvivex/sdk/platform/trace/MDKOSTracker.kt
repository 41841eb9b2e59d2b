/*
 * Turns steps of SDK flows such as login, registration, binding, verification, age checks, bans
 * and payment into trace events and hands them to ComboTracker.log. Each public track/trace method
 * first offers its arguments to the optional m__m director and returns early if the director
 * claims the call. Otherwise it builds a ComboTraceEvent subclass and an extra-parameter map, then
 * calls traceInternal. traceInternal adds passport_app_id and reads the role id, account type and
 * account id from shared SDK state at send time, so the reported values depend on what login has
 * stored when the call happens. The nested event classes fix each event's numeric id and name and
 * hold the type and stage constants that callers pass in.
 */
package com.dalvivex.sdk.platform.trace

import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.IComboTraceEvent
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager
import com.torvovex.AccountManager

/**
 * A singleton whose only mutable field is m__m; everything else it reports is read from SdkConfig,
 * SDKData and the helper objects on each call.
 */
@Suppress("UNUSED")
object MDKOSTracker {
    /**
     * When this is set, every method of this object except trackLogin(accountId, token) checks it
     * first. If isRedirect(index) is true, the method returns the result of invocationDispatch and
     * skips its own body. Each method uses its own index, from 0x0 to 0x1a, so a new method needs
     * an unused index. Static methods pass null as the receiver and the others pass this.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Uses dispatch index 0x0 with (e, ext). An event that is not a ComboTraceEvent is dropped
     * without logging. A non-null ext is the caller's own map, and traceInternal writes
     * passport_app_id into it.
     */
    @JvmStatic
    fun trackBusinessEvent(e: IComboTraceEvent, ext: HashMap<String, Any>?) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(2)
            arr[0] = e
            arr[1] = ext
            if (it.isRedirect(0x0)) {
                it.invocationDispatch(0x0, null, *arr)
                return
            }
        }
        traceInternal(e as? ComboTraceEvent ?: return, ext)
    }

    /**
     * The default ext is a new HashMap for each call. Passing null explicitly sends no extra map
     * at all, so not even passport_app_id is added.
     */
    @JvmStatic
    fun trackFirebase(stage: Int, ext: HashMap<String, Any>? = HashMap()) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(2)
            arr[0] = stage
            arr[1] = ext
            if (it.isRedirect(0x1)) {
                it.invocationDispatch(0x1, null, *arr)
                return
            }
        }
        traceInternal(FirebaseEvent(stage), ext)
    }

    /**
     * page_version and the login lifecycle id go into a new map. lifecycle_id is read from
     * LifecycleIdHelper at call time, not when the flow began.
     */
    @JvmStatic
    fun trackRegister(type: Int, stage: Int, pageVersion: String) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(3)
            arr[0] = type
            arr[1] = stage
            arr[2] = pageVersion
            if (it.isRedirect(0x2)) {
                it.invocationDispatch(0x2, null, *arr)
                return
            }
        }
        traceInternal(
            RegisterEvent(type, stage), hashMapOf(
                "page_version" to pageVersion,
                "lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId()
            )
        )
    }

    @JvmStatic
    /**
     * The account that has logged in: its id is the tracer's account from now on.
     */
    fun trackLogin(accountId: String?, token: String?) {
        // This overload only writes SdkConfig. It neither consults m__m nor logs an event, and a
        // null accountId is stored as given.
        SdkConfig.getInstance().accountId = accountId
    }

    /**
     * The extra map depends on stage and type. Example: type 4 (TYPE_TWITTER) with stage 3 gives
     * lifecycle_id plus oauth_version "2.0" or "1.0". Stage 1 (STAGE_REVEAL) with the same type
     * gives lifecycle_id and is_hyl_show but no oauth_version, because 1 is not in the set checked
     * below.
     */
    @JvmStatic
    fun trackLogin(type: Int, stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(2)
            arr[0] = type
            arr[1] = stage
            if (it.isRedirect(0x3)) {
                it.invocationDispatch(0x3, null, *arr)
                return
            }
        }
        // Both branches create a new mutable map, so the twitter branch below can add
        // oauth_version to it.
        val extParams = (if (stage == LoginEvent.STAGE_REVEAL) {
            hashMapOf<String, Any>(
                "lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId(),
                "is_hyl_show" to AuthLoginManager.isHoYoLabDisplayed
            )
        } else {
            hashMapOf<String, Any>("lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId())
        })
        // when the user logs in through the twitter login module
        // and login reaches a stage where the version is reported
        if (type == LoginEvent.TYPE_TWITTER && setOf(
                LoginEvent.STAGE_LOGIN,
                LoginEvent.STAGE_LOGIN_SUCCESS,
                LoginEvent.STAGE_LOGIN_FAILED,
                LoginEvent.STAGE_START_THIRD_LOGIN
            ).contains(
                stage
            )
        ) {
            extParams["oauth_version"] = if (TwitterLoginAgent.isTwitterOAuthV2()) "2.0" else "1.0"
        }
        traceInternal(LoginEvent(type, stage), extParams)
    }

    /**
     * Reuses LoginEvent with the caller's type and stage. autoLoginType does not change the event
     * itself; it travels only as autologin_type in the map.
     */
    @JvmStatic
    fun trackAutoLogin(type: Int, autoLoginType: Int, stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(3)
            arr[0] = type
            arr[1] = autoLoginType
            arr[2] = stage
            if (it.isRedirect(0x4)) {
                it.invocationDispatch(0x4, null, *arr)
                return
            }
        }
        traceInternal(
            LoginEvent(type, stage),
            hashMapOf(
                "autologin_type" to autoLoginType,
                "lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId()
            )
        )
    }

    @JvmStatic
    fun trackUserProtocol(type: Int, stage: Int, ext: HashMap<String, Any> = HashMap()) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(3)
            arr[0] = type
            arr[1] = stage
            arr[2] = ext
            if (it.isRedirect(0x5)) {
                it.invocationDispatch(0x5, null, *arr)
                return
            }
        }
        // apply writes lifecycle_id into the caller's own map, replacing any lifecycle_id it
        // already held. The default parameter gives a new map on each call.
        traceInternal(LoginEvent(type, stage), ext.apply {
            this["lifecycle_id"] = LifecycleIdHelper.getLoginLifecycleId()
        })
    }

    @JvmStatic
    fun trackLogout(stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(1)
            arr[0] = stage
            if (it.isRedirect(0x6)) {
                it.invocationDispatch(0x6, null, *arr)
                return
            }
        }
        // No map is passed, so traceInternal's default empty map is used and ends up holding only
        // passport_app_id.
        traceInternal(LogoutEvent(stage))
    }

    @JvmStatic
    fun trackAccountList(stage: Int, chosenAccountId: String? = null) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(2)
            arr[0] = stage
            arr[1] = chosenAccountId
            if (it.isRedirect(0x7)) {
                it.invocationDispatch(0x7, null, *arr)
                return
            }
        }
        // chosen_account_id is added only when it is non-null, because a HashMap<String, Any>
        // cannot hold a null value. A null id gives a map with just lifecycle_id.
        val extParams = (if (chosenAccountId != null) {
            hashMapOf<String, Any>(
                "chosen_account_id" to chosenAccountId,
                "lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId()
            )
        } else {
            hashMapOf<String, Any>("lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId())
        })
        traceInternal(AccountListEvent(stage), extParams)
    }

    @JvmStatic
    fun trackAccountBan(stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(1)
            arr[0] = stage
            if (it.isRedirect(0x8)) {
                it.invocationDispatch(0x8, null, *arr)
                return
            }
        }
        // AccountBanEvent takes (stage, type) in that order, so this passes the stage and a type
        // of 0. The class still forwards type before stage.
        traceInternal(
            AccountBanEvent(stage, 0),
            hashMapOf<String, Any>("lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId())
        )
    }

    @JvmStatic
    fun trackProtectiveBan(stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(1)
            arr[0] = stage
            if (it.isRedirect(0x9)) {
                it.invocationDispatch(0x9, null, *arr)
                return
            }
        }
        // Same reversed (stage, type) argument order as the account ban call above, again with
        // type 0.
        traceInternal(
            ProtectiveBanEvent(stage, 0),
            hashMapOf<String, Any>("lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId())
        )
    }

    @JvmStatic
    fun trackActive(stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(1)
            arr[0] = stage
            if (it.isRedirect(0xa)) {
                it.invocationDispatch(0xa, null, *arr)
                return
            }
        }
        // The event type is not a caller argument here. It is whatever LoginTrackerHelper reports
        // at the moment trackActive runs.
        val loggedInAccountType = LoginTrackerHelper.getReactivateLoginType()
        traceInternal(ActiveEvent(stage, loggedInAccountType))
    }

    @JvmStatic
    fun traceVisitorDelete(stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(1)
            arr[0] = stage
            if (it.isRedirect(0xb)) {
                it.invocationDispatch(0xb, null, *arr)
                return
            }
        }
        traceInternal(VisitorDeleteEvent(stage))
    }

    @JvmStatic
    fun trackBind(type: Int, stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(2)
            arr[0] = type
            arr[1] = stage
            if (it.isRedirect(0xc)) {
                it.invocationDispatch(0xc, null, *arr)
                return
            }
        }
        // BindEvent here and VerifyEvent below get only the default map, so apart from
        // passport_app_id their type and stage are the whole payload.
        traceInternal(BindEvent(type, stage))
    }

    @JvmStatic
    fun traceVerify(type: Int, stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(2)
            arr[0] = type
            arr[1] = stage
            if (it.isRedirect(0xd)) {
                it.invocationDispatch(0xd, null, *arr)
                return
            }
        }
        traceInternal(VerifyEvent(type, stage))
    }

    /*Age Gate*/
    @JvmStatic
    fun traceAgeGate(type: Int, stage: Int, ticketId: String? = null) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(3)
            arr[0] = type
            arr[1] = stage
            arr[2] = ticketId
            if (it.isRedirect(0xe)) {
                it.invocationDispatch(0xe, null, *arr)
                return
            }
        }
        // age_gate_type is left out when passportPlatform() or its ageGateType is null, and
        // ticket_id is left out when no ticket is given. With both present, the map holds
        // lifecycle_id, ticket_id and age_gate_type.
        val ageGateType = PassportOSHelper.passportPlatform()?.ageGateType
        val extend = hashMapOf<String, Any>("lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId())
        ticketId?.let { extend["ticket_id"] = it }
        ageGateType?.let { extend["age_gate_type"] = it }
        traceInternal(AgeGateEvent(type, stage), extend)
    }

    @JvmStatic
    fun traceAgeGateBan(type: Int, stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(2)
            arr[0] = type
            arr[1] = stage
            if (it.isRedirect(0xf)) {
                it.invocationDispatch(0xf, null, *arr)
                return
            }
        }
        traceInternal(
            AgeGateBanEvent(type, stage),
            hashMapOf<String, Any>("lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId())
        )
    }

    /**
     * Parental Consent
     */
    fun traceParentConsent(type: Int, stage: Int, ticketId: String? = null) {
        // Unlike the @JvmStatic methods, this builds the argument array only when m__m is set. The
        // dispatch passes this object as the receiver, under index 0x10.
        val arr = m__m?.let {
            arrayOfNulls<Any>(3).also { tempArr ->
                tempArr[0] = type
                tempArr[1] = stage
                tempArr[2] = ticketId
            }
        }
        if (arr != null && m__m?.isRedirect(0x10) == true) {
            m__m?.invocationDispatch(0x10, this, *arr)
            return
        }
        val extend = hashMapOf<String, Any>("lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId())
        ticketId?.let { extend["ticket_id"] = it }
        traceInternal(AgeGateParentConsentEvent(type, stage), extend)
    }

    /**
     * Payment restriction
     */
    fun tracePaymentRestrict(type: Int, stage: Int, ticketId: String? = null) {
        // Same pattern under index 0x11. The extras match traceParentConsent; only the event class
        // differs.
        val arr = m__m?.let {
            arrayOfNulls<Any>(3).also { tempArr ->
                tempArr[0] = type
                tempArr[1] = stage
                tempArr[2] = ticketId
            }
        }
        if (arr != null && m__m?.isRedirect(0x11) == true) {
            m__m?.invocationDispatch(0x11, this, *arr)
            return
        }
        val extend = hashMapOf<String, Any>("lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId())
        ticketId?.let { extend["ticket_id"] = it }
        traceInternal(AgeGatePaymentRestrictEvent(type, stage), extend)
    }

    @JvmStatic
    fun trackForeignDevice(type: Int, stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(2)
            arr[0] = type
            arr[1] = stage
            if (it.isRedirect(0x12)) {
                it.invocationDispatch(0x12, null, *arr)
                return
            }
        }
        traceInternal(ForeignDeviceEvent(type, stage))
    }

    @JvmStatic
    fun trackGoodsPlat(stage: Int, ext: HashMap<String, Any>? = HashMap()) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(2)
            arr[0] = stage
            arr[1] = ext
            if (it.isRedirect(0x13)) {
                it.invocationDispatch(0x13, null, *arr)
                return
            }
        }
        // Like trackFirebase, this logs the caller's map itself, so passport_app_id is written
        // into it. A null ext sends no extras.
        traceInternal(GoodsPlatEvent(stage), ext)
    }

    @JvmStatic
    fun trackPay(type: Int, stage: Int, ext: Map<String, Any>? = HashMap()) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(3)
            arr[0] = type
            arr[1] = stage
            arr[2] = ext
            if (it.isRedirect(0x14)) {
                it.invocationDispatch(0x14, null, *arr)
                return
            }
        }
        // A new map gets lifecycle_id first, and ext is copied on top, so an ext key named
        // lifecycle_id wins. Example: ext {lifecycle_id="x", amount=1} logs lifecycle_id "x" and
        // amount 1. Only the copy reaches traceInternal, so the caller's map gains no
        // passport_app_id.
        val extendParams = HashMap<String, Any>().also {
            it["lifecycle_id"] = LifecycleIdHelper.getLoginLifecycleId()
            if (!ext.isNullOrEmpty()) {
                it.putAll(ext)
            }
        }
        traceInternal(PayEvent(type, stage), extendParams)
    }

    @JvmStatic
    fun trackListAppPayPlat(type: Int, stage: Int, ext: Map<String, Any>? = HashMap()) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(3)
            arr[0] = type
            arr[1] = stage
            arr[2] = ext
            if (it.isRedirect(0x15)) {
                it.invocationDispatch(0x15, null, *arr)
                return
            }
        }
        // Same merge as trackPay, but keyed pay_lifecycle_id and taken from the payment lifecycle
        // instead of the login one. trackExternalOffer below builds the identical map.
        val extendParams = HashMap<String, Any>().also {
            it["pay_lifecycle_id"] = LifecycleIdHelper.getPaymentLifecycleId()
            if (!ext.isNullOrEmpty()) {
                it.putAll(ext)
            }
        }
        traceInternal(ListAppPayPlatEvent(type, stage), extendParams)
    }

    @JvmStatic
    fun trackExternalOffer(type: Int, stage: Int, ext: Map<String, Any>? = HashMap()) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(3)
            arr[0] = type
            arr[1] = stage
            arr[2] = ext
            if (it.isRedirect(0x16)) {
                it.invocationDispatch(0x16, null, *arr)
                return
            }
        }
        val extendParams = HashMap<String, Any>().also {
            it["pay_lifecycle_id"] = LifecycleIdHelper.getPaymentLifecycleId()
            if (!ext.isNullOrEmpty()) {
                it.putAll(ext)
            }
        }
        traceInternal(ExternalOfferEvent(type, stage), extendParams)
    }

    @JvmStatic
    fun trackUserCenter(stage: Int) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(1)
            arr[0] = stage
            if (it.isRedirect(0x17)) {
                it.invocationDispatch(0x17, null, *arr)
                return
            }
        }
        // UserCenterEvent always gets type 0 here; only the stage varies.
        traceInternal(
            UserCenterEvent(0, stage),
            hashMapOf<String, Any>("lifecycle_id" to LifecycleIdHelper.getLoginLifecycleId())
        )
    }

    /**
     * Passes one event to ComboTracker.log. userId is the game data's role id, and openId is the
     * account module's accountId, or "" when the module or its id is null. ext?.put leaves a null
     * ext null with no passport_app_id, and a missing app id is stored as "". The map is written
     * in place, so a caller that passed its own map sees passport_app_id added afterwards.
     */
    private fun traceInternal(event: ComboTraceEvent, ext: HashMap<String, Any>? = HashMap()) {
        m__m?.let {
            val arr = arrayOfNulls<Any>(2)
            arr[0] = event
            arr[1] = ext
            if (it.isRedirect(0x18)) {
                it.invocationDispatch(0x18, this, *arr)
                return
            }
        }
        val accountType = getAccountType()
        ext?.put("passport_app_id", PassportOSHelper.getPassportAppId() ?: "")
        ComboTracker.log(
            event = event,
            userId = SDKData.getInstance().gameData.roleId,
            accountType = accountType,
            openId = MHYCombo.accountModule()?.accountId ?: "",
            ext = ext
        )
    }

    /**
     * Returns "" unless loginCheck passes and userData has a non-null accountType, in which case
     * that value's toString() is returned. A redirected call must return a String, or the cast
     * throws.
     */
    private fun getAccountType(): String {
        m__m?.let {
            val arr = arrayOfNulls<Any>(0)
            if (it.isRedirect(0x19)) {
                return it.invocationDispatch(0x19, this, *arr) as String
            }
        }
        var accountType = ""
        if (loginCheck()) {
            SDKData.getInstance().userData?.accountType?.apply {
                accountType = toString()
            }
        }
        return accountType
    }

    /**
     * The login test depends on the mode. With passport open, a current account entity (fetched
     * with true) must exist. Otherwise the result is the negation of the login_status_os
     * preference, so a stored false makes this return true. A redirected result must be a Boolean.
     */
    private fun loginCheck(): Boolean {
        m__m?.let {
            val arr = arrayOfNulls<Any>(0)
            if (it.isRedirect(0x1a)) {
                return it.invocationDispatch(0x1a, this, *arr) as Boolean
            }
        }
        return if (PassportOSHelper.isOpenPassport()) {
            AccountManager.getCurrentAccountEntity(true) != null
        } else {
            !PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os")
        }
    }

    /**
     * Each nested event class passes a fixed id and name, plus the type and stage, to
     * ComboTraceEvent. The constants in each companion are the values callers pass as type and
     * stage, and they are unique only within one class. PayEvent is the only open one.
     */
    @Suppress("UNUSED")
    internal open class PayEvent(type: Int, stage: Int) :
        ComboTraceEvent(1008, "pay", type, stage) {

        internal companion object {
            const val TYPE_GOOGLE = 2
            const val TYPE_EXTERNAL_PAY = 18
            const val STAGE_GET_PRODUCT_DETAIL = 1
            const val STAGE_GET_PRODUCT_DETAIL_SUCCESS = 2
            const val STAGE_GET_PRODUCT_DETAIL_FAILURE = 3
            const val STAGE_PAY = 4
            const val STAGE_CHECKOUT_DISPLAYED = 5
            const val STAGE_CREATE_ORDER = 6
            const val STAGE_CREATE_ORDER_SUCCESS = 7
            const val STAGE_CREATE_ORDER_FAILURE = 8
            const val STAGE_PAY_SUCCESS = 9
            const val STAGE_PAY_FAILURE = 10
            const val STAGE_PAY_TIMEOUT = 11
        }
    }

    /**
     * The type is always 0, so only the stage tells the account-list steps apart. trackAccountList
     * is the sender.
     */
    @Suppress("UNUSED")
    internal class AccountListEvent(stage: Int) :
        ComboTraceEvent(108, "listAccount", 0, stage) {

        internal companion object {
            const val STAGE_REVEAL = 1
            const val STAGE_CHOOSE_ACCOUNT = 2
            const val STAGE_DELETE_ACCOUNT = 3
            const val STAGE_LOGIN_START = 4
            const val STAGE_LOGIN_SUCCESS = 5
            const val STAGE_LOGIN_FAILURE = 6
            const val STAGE_CLICK_OTHER = 7
            const val STAGE_CLICK_EXIT = 8
        }
    }

    /**
     * The constructor order (stage, type) is the reverse of the order in which the values are
     * forwarded to ComboTraceEvent, so new callers must pass the stage first.
     */
    @Suppress("UNUSED")
    internal class AccountBanEvent(stage: Int, type: Int) :
        ComboTraceEvent(1022, "banNotice", type, stage) {

        internal companion object {
            const val STAGE_REVEAL = 1
            const val STAGE_CONFIRM = 2
        }
    }

    /**
     * Same reversed (stage, type) constructor order as AccountBanEvent.
     */
    @Suppress("UNUSED")
    internal class ProtectiveBanEvent(stage: Int, type: Int) :
        ComboTraceEvent(1023, "protectiveBan", type, stage) {

        internal companion object {
            const val STAGE_REVEAL = 1
            const val STAGE_CONFIRM = 2
            const val STAGE_CANCEL = 3
        }
    }

    /**
     * Also reversed: trackActive passes the stage first and the reactivation login type second.
     */
    @Suppress("UNUSED")
    internal class ActiveEvent(stage: Int, type: Int) :
        ComboTraceEvent(103, "active", type, stage) {

        internal companion object {
            const val STAGE_REVEAL = 1
            const val STAGE_ACTIVE = 2
            const val STAGE_ACTIVE_SUCCESS = 3
            const val STAGE_ACTIVE_FAILURE = 4
            const val STAGE_CLOSE = 5
        }
    }

    @Suppress("UNUSED")
    internal class VisitorDeleteEvent(stage: Int) :
        ComboTraceEvent(104, "visitorDelete", 0, stage) {

        internal companion object {
            const val STAGE_DELETE_SUCCESS = 1
            const val STAGE_DELETE_FAILED = 2
        }
    }

    /**
     * The type is fixed at 0. Only stage 3 has a named constant, though any Int is accepted as the
     * stage.
     */
    @Suppress("UNUSED")
    internal class FirebaseEvent(stage: Int) : ComboTraceEvent(105, "firebase", 0, stage) {
        internal companion object {
            const val STAGE_GET_INSTANCE_ID = 3
        }
    }

    @Suppress("UNUSED")
    internal class RegisterEvent(type: Int, stage: Int) :
        ComboTraceEvent(101, "register", type, stage) {

        internal companion object {
            const val TYPE_ACCOUNT = 1
            const val STAGE_REVEAL = 1
            const val STAGE_REGISTER_SUCCESS = 6
        }
    }

    /**
     * Shared by trackLogin, trackAutoLogin and trackUserProtocol. The same type and stage numbers
     * therefore describe both manual and automatic login events.
     */
    @Suppress("UNUSED")
    internal class LoginEvent(type: Int, stage: Int) :
        ComboTraceEvent(102, "login", type, stage) {

        internal companion object {
            const val TYPE_UNSPECIFIC = 0
            const val TYPE_ACCOUNT = 1
            const val TYPE_AUTO = 2
            const val TYPE_FACEBOOK = 3
            const val TYPE_TWITTER = 4
            const val TYPE_GOOGLE = 6
            const val TYPE_FACEBOOK_AUTO = 10
            const val TYPE_TWITTER_AUTO = 11
            const val TYPE_GOOGLE_AUTO = 13
            const val TYPE_HOYOLAB = 20
            const val TYPE_HOYOLAB_AUTO = 21
            const val TYPE_LOGIN_AFTER_REGISTER = 24
            const val STAGE_REVEAL = 1
            const val STAGE_LOGIN = 2
            const val STAGE_LOGIN_SUCCESS = 3
            const val STAGE_LOGIN_FAILED = 4
            const val STAGE_ACCEPT_PROTOCOL = 8
            const val STAGE_REFUSE_PROTOCOL = 9
            const val STAGE_START_THIRD_LOGIN = 10
            const val STAGE_CAPTCHA_START = 12
            const val STAGE_CAPTCHA_SUCCESS = 13
            const val STAGE_CAPTCHA_FAILURE = 14
            const val STAGE_CAPTCHA_CANCEL = 15
            const val STAGE_REGISTER_START = 16

            const val STAGE_FORGET_PWD_START = 17
            const val STAGE_FORGET_PWD_SUCCESS = 18

            /**
             * This companion's own director, checked only by getLoginLoginType under index 0x0. It
             * is a separate field from the outer object's m__m, and its index does not clash with
             * trackBusinessEvent.
             */
            @JvmField
            var m__m: RuntimeDirector? = null

            /**
             * Uses the auto-login flag to pick the *_AUTO variant. Example: a Google entity with
             * accountAutoLogin true gives TYPE_GOOGLE_AUTO (13), and with false gives TYPE_GOOGLE
             * (6). TYPE_LOGIN_AFTER_REGISTER ignores the flag. A null entity is matched as 0,
             * which falls to TYPE_UNSPECIFIC unless some AccountEntity constant equals 0.
             */
            fun getLoginLoginType(): Int {
                m__m?.let {
                    val arr = arrayOfNulls<Any>(0)
                    if (it.isRedirect(0x0)) {
                        return it.invocationDispatch(0x0, this, *arr) as Int
                    }
                }
                val isAutoLogin = SdkConfig.getInstance().accountAutoLogin
                // maps the stored account entity type to the login trace type
                return when (SdkConfig.getInstance().currentAccountEntity?.type ?: 0) {
                    AccountEntity.TYPE_ACCOUNT -> if (isAutoLogin) TYPE_AUTO else TYPE_ACCOUNT
                    AccountEntity.TYPE_HOYOLAB -> if (isAutoLogin) TYPE_HOYOLAB_AUTO else TYPE_HOYOLAB
                    AccountEntity.TYPE_LOGIN_AFTER_REGISTER -> TYPE_LOGIN_AFTER_REGISTER
                    AccountEntity.TYPE_GOOGLE -> if (isAutoLogin) TYPE_GOOGLE_AUTO else TYPE_GOOGLE
                    AccountEntity.TYPE_FACEBOOK -> if (isAutoLogin) TYPE_FACEBOOK_AUTO else TYPE_FACEBOOK
                    AccountEntity.TYPE_TWITTER -> if (isAutoLogin) TYPE_TWITTER_AUTO else TYPE_TWITTER
                    else -> TYPE_UNSPECIFIC
                }
            }

        }
    }

    @Suppress("UNUSED")
    internal class LogoutEvent(stage: Int) : ComboTraceEvent(107, "logout", 0, stage) {

        internal companion object {
            const val STAGE_LOGOUT_START = 1
            const val STAGE_LOGOUT_SUCCESS = 2
            const val STAGE_LOGOUT_FAILURE = 3
            const val STAGE_LOGOUT_CANCEL = 4
        }
    }

    /**
     * Stage values mostly follow declaration order, but GET_VERIFICATION_CODE_SUCCEED (3) is
     * declared after FAILED (4). When adding stages, check the values rather than the position.
     */
    @Suppress("UNUSED")
    internal class BindEvent(type: Int, stage: Int) : ComboTraceEvent(1001, "bind", type, stage) {

        internal companion object {
            const val TYPE_ACCOUNT = 1
            const val TYPE_FOREIGN_DEVICE_NOTICE = 3

            const val STAGE_VERIFY_PHONE_REVEAL = 1
            const val STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE = 2
            const val STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE_FAILED = 4
            const val STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE_SUCCEED = 3
            const val STAGE_VERIFY_PHONE = 5
            const val STAGE_VERIFY_PHONE_SUCCEED = 6
            const val STAGE_VERIFY_PHONE_FAILED = 7

            const val STAGE_BIND_EMAIL_REVEAL = 8
            const val STAGE_BIND_EMAIL_GET_VERIFICATION_CODE = 9
            const val STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_SUCCEED = 10
            const val STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_FAILED = 11

            const val STAGE_BIND = 12
            const val STAGE_BIND_SUCCEED = 13
            const val STAGE_BIND_FAILED = 14
            const val STAGE_BIND_CLOSE_PHONE = 15
            const val STAGE_BIND_CLOSE_EMAIL = 16
        }
    }

    @Suppress("UNUSED")
    internal class VerifyEvent(type: Int, stage: Int) :
        ComboTraceEvent(1003, "verify", type, stage) {

        internal companion object {
            const val STAGE_EMAIL_REVEAL = 1
            const val STAGE_EMAIL_CAPTCHA = 2
            const val STAGE_EMAIL_CAPTCHA_SUCCESS = 3
            const val STAGE_EMAIL_CAPTCHA_FAILED = 4
            const val STAGE_EMAIL_VERIFY = 5
            const val STAGE_EMAIL_VERIFY_SUCCESS = 6
            const val STAGE_EMAIL_VERIFY_FAILED = 7

            const val STAGE_PHONE_REVEAL = 8
            const val STAGE_PHONE_CAPTCHA = 9
            const val STAGE_PHONE_CAPTCHA_SUCCESS = 10
            const val STAGE_PHONE_CAPTCHA_FAILED = 11
            const val STAGE_PHONE_VERIFY = 12
            const val STAGE_PHONE_VERIFY_SUCCESS = 13
            const val STAGE_PHONE_VERIFY_FAILED = 14

            /**
             * A director separate from both the outer m__m and LoginEvent's, checked only by
             * getVerifyLoginType under its own index 0x0.
             */
            @JvmField
            var m__m: RuntimeDirector? = null

            /**
             * Like getLoginLoginType, but reads tempAccountEntity and ignores auto-login, so it
             * never returns an *_AUTO type. The fallback 0 equals LoginEvent.TYPE_UNSPECIFIC.
             * Example: a temp entity of AccountEntity.TYPE_TWITTER gives 4.
             */
            fun getVerifyLoginType(): Int {
                m__m?.let {
                    val arr = arrayOfNulls<Any?>(0)
                    if (it.isRedirect(0x0)) {
                        return it.invocationDispatch(0x0, this, *arr) as Int
                    }
                }
                // maps the pending account entity type to the login trace type
                return when (SdkConfig.getInstance().tempAccountEntity?.type ?: 0) {
                    AccountEntity.TYPE_ACCOUNT -> LoginEvent.TYPE_ACCOUNT
                    AccountEntity.TYPE_HOYOLAB -> LoginEvent.TYPE_HOYOLAB
                    AccountEntity.TYPE_GOOGLE -> LoginEvent.TYPE_GOOGLE
                    AccountEntity.TYPE_FACEBOOK -> LoginEvent.TYPE_FACEBOOK
                    AccountEntity.TYPE_TWITTER -> LoginEvent.TYPE_TWITTER
                    else -> 0
                }
            }

        }
    }

    /**
     * Sent by traceAgeGate with type 1 or 2 and stages 1 to 15. Its map can also carry ticket_id
     * and age_gate_type.
     */
    @Suppress("UNUSED")
    internal class AgeGateEvent(type: Int, stage: Int) :
        ComboTraceEvent(1017, "ageGate", type, stage) {

        internal companion object {
            const val TYPE_REGISTER = 1
            const val TYPE_LOGIN = 2
            const val STAGE_START_AGE_GATE = 1
            const val STAGE_AGE_VERIFY_REVEAL = 2
            const val STAGE_AGE_VERIFY_CLICK_NEXT = 3
            const val STAGE_AGE_VERIFY_CLICK_CANCEL = 4
            const val STAGE_BIRTH_SELECT_REVEAL = 5
            const val STAGE_BIRTH_SELECT_CLICK_NEXT = 6
            const val STAGE_BIRTH_SELECT_CLICK_BACK = 7
            const val STAGE_BIRTH_SELECT_DOUBLE_CONFIRM_REVEAL = 8
            const val STAGE_BIRTH_SELECT_DOUBLE_CONFIRM_CONFIRM = 9
            const val STAGE_BIRTH_SELECT_DOUBLE_CONFIRM_CANCEL = 10
            const val STAGE_REACH_AGE = 11
            const val STAGE_UN_REACH_AGE = 12
            const val STAGE_UNKNOWN_ERROR = 13
            const val STAGE_SHOW_FAIL_TIPS = 14
            const val STAGE_AGE_APPEAL = 15
        }
    }

    /**
     * Sent by traceAgeGateBan, which adds only lifecycle_id to the map.
     */
    @Suppress("UNUSED")
    internal class AgeGateBanEvent(type: Int, stage: Int) :
        ComboTraceEvent(1024, "age_gateBan", type, stage) {

        internal companion object {
            const val TYPE_UNSPECIFIC = 0
            const val STAGE_AGE_GATE_BAN_REVEAL = 1
            const val STAGE_AGE_GATE_BAN_CONFIRM = 2
        }
    }

    /**
     * Sent by traceParentConsent. TYPE_PAYMENT (3) is the only named type, and its map carries
     * lifecycle_id and an optional ticket_id.
     */
    @Suppress("UNUSED")
    internal class AgeGateParentConsentEvent(type: Int, stage: Int) :
        ComboTraceEvent(1019, "parentConsent", type, stage) {

        internal companion object {
            const val TYPE_PAYMENT = 3
            const val STAGE_EMAIL_INPUT_REVEAL = 1
            const val STAGE_EMAIL_INPUT_INPUT = 2
            const val STAGE_EMAIL_INPUT_NEXT = 3
            const val STAGE_EMAIL_INPUT_VIEW_DETAIL = 4
            const val STAGE_EMAIL_INPUT_CONFIRM_REVEAL = 5
            const val STAGE_EMAIL_INPUT_CONFIRM_CONFIRM = 6
            const val STAGE_EMAIL_INPUT_CONFIRM_CANCEL = 7
            const val STAGE_EMAIL_RESEND_REVEAL = 8
            const val STAGE_EMAIl_RESEND_RESEND = 9
            const val STAGE_EMAIl_RESEND_CLOSE = 10
        }
    }

    /**
     * Sent by tracePaymentRestrict, which attaches lifecycle_id and an optional ticket_id in the
     * same way as the parental consent event.
     */
    @Suppress("UNUSED")
    internal class AgeGatePaymentRestrictEvent(type: Int, stage: Int) :
        ComboTraceEvent(1025, "paymentRestriction", type, stage) {

        internal companion object {
            const val TYPE_UNSPECIFIC = 0
            const val STAGE_PARENT_CONSENT_REVEAL = 1
            const val STAGE_PARENT_CONSENT_RESEND = 2
            const val STAGE_PARENT_CONSENT_CLOSE = 3
        }
    }

    /**
     * Sent by trackForeignDevice with no caller extras, so its map holds only passport_app_id.
     */
    internal class ForeignDeviceEvent(type: Int, stage: Int) :
        ComboTraceEvent(1007, "device", type, stage) {

        internal companion object {
            const val TYPE_FOREIGN_DEVICE_LOGIN = 1
            const val STAGE_UI_REVEAL = 1
            const val STAGE_CLICK_BIND = 2
            const val STAGE_CLICK_CLOSE = 3
            const val STAGE_CLICK_BACK = 4
            const val STAGE_CLICK_NOT_REMIND = 5
        }
    }

    /**
     * The type is fixed at 0. Its extras come entirely from the map passed to trackGoodsPlat.
     */
    @Suppress("UNUSED")
    internal class GoodsPlatEvent(stage: Int) :
        ComboTraceEvent(1030, "goods_platform", 0, stage) {

        internal companion object {
            const val STAGE_START_REQUEST_GOODS_PLAT = 1
            const val STAGE_SUCCESS_REQUEST_GOODS_PLAT = 2
            const val STAGE_FAILURE_REQUEST_GOODS_PLAT = 3
            const val STAGE_FINAL_CALLBACK_GOODS_PLAT = 4
        }
    }

    /**
     * trackUserCenter always passes type 0, so STAGE_OPEN_USER_CENTER (1) is the only named
     * constant.
     */
    @Suppress("UNUSED")
    internal class UserCenterEvent(type: Int, stage: Int) :
        ComboTraceEvent(1032, "accountCenter", type, stage) {

        internal companion object {
            const val STAGE_OPEN_USER_CENTER = 1
        }
    }

    /**
     * Sent with pay_lifecycle_id rather than lifecycle_id. TYPE_APPLE_PAY is 0 and TYPE_GOOGLE_PAY
     * is 1, so a type of 0 here is not an unspecified value.
     */
    @Suppress("UNUSED")
    internal class ListAppPayPlatEvent(type: Int, stage: Int) :
        ComboTraceEvent(1010, "listAppPayPlat", type, stage) {

        internal companion object {
            const val TYPE_APPLE_PAY = 0
            const val TYPE_GOOGLE_PAY = 1
            const val STAGE_REQUEST = 1
            const val STAGE_INVALID_RESPONSE_FALLBACK = 2
            const val STAGE_REQUEST_FAILED = 3
            const val STAGE_OPEN_ROUTER_PAGE = 4
            const val STAGE_ROUTER_PAGE_SUCCESS = 5
            const val STAGE_ROUTER_PAGE_FAILED = 6
            const val STAGE_OPEN_IAP = 7
            const val STAGE_OPEN_CUSTOM_PAY = 8
            const val STAGE_USER_CANCEL = 9
            const val STAGE_OPEN_GOOGLE_PLAY = 10
            const val STAGE_OPEN_WEB_CHECKOUT = 11
            const val STAGE_OPEN_EXTERNAL_OFFER = 12
        }
    }

    /**
     * Sent by trackExternalOffer with the same pay_lifecycle_id merge as ListAppPayPlatEvent.
     * Caller keys override that id.
     */
    @Suppress("UNUSED")
    internal class ExternalOfferEvent(type: Int, stage: Int) :
        ComboTraceEvent(1054, "externalOffer", type, stage) {

        internal companion object {
            const val TYPE_GOOGLE_PAY = 1
            const val STAGE_AVAILABILITY_FAILED = 1
            const val STAGE_GET_TOKEN = 2
            const val STAGE_DISCLOSURE_FAILED = 3
            const val STAGE_DISCLOSURE_SHOWN = 4
            const val STAGE_DISCLOSURE_CANCEL = 5
            const val STAGE_DISCLOSURE_CONTINUE = 6
        }
    }
}
