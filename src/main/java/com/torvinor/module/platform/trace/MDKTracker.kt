/*
 * Records stage-by-stage tracking events for account, verification, real-name, payment and
 * restriction flows, and stamps each event with the current role and account. Each flow has a
 * ComboTraceEvent subclass that fixes a numeric code and a name and takes a type and a stage.
 * Flows with a fixed type are exposed as prebuilt shared instances, while the trace helpers build
 * the others on each call. Every public entry point goes through traceInternal, which reads role
 * and account data at call time and passes them, with an extra map, to ComboTracker.log.
 */
package com.torvinor.module.platform.trace

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import kotlin.jvm.JvmStatic

object MDKTracker {

    /**
     * 注册
     */
    val REGISTER_REVEAL = RegisterEvent(1)

    /**
     * Registration stages run 1 to 7 in the order reveal, captcha, captcha success, captcha
     * failure, request, request success, request failure; BindEvent and LoginEvent use the same
     * numbering.
     */
    val REGISTER_CAPTCHA = RegisterEvent(2)

    @JvmStatic
    val REGISTER_CAPTCHA_SUCCESS = RegisterEvent(3)

    @JvmStatic
    val REGISTER_CAPTCHA_FAILED = RegisterEvent(4)

    val REGISTER_REQUEST = RegisterEvent(5)

    val REGISTER_REQUEST_SUCCESS = RegisterEvent(6)

    val REGISTER_REQUEST_FAILED = RegisterEvent(7)

    /**
     * 激活
     */
    val ACTIVE_REVEAL = ActiveEvent(1)

    val ACTIVE_REQUEST = ActiveEvent(2)

    val ACTIVE_REQUEST_SUCCESS = ActiveEvent(3)

    val ACTIVE_REQUEST_FAILED = ActiveEvent(4)

    val ACTIVE_CLOSE = ActiveEvent(5)

    /**
     * 注销
     */
    val VISITOR_DELETE_SUCCESS = VisitorDeleteEvent(1)

    /**
     * Deletion has only outcome stages, so its numbering starts at success 1 and has no reveal
     * step.
     */
    val VISITOR_DELETE_FAILED = VisitorDeleteEvent(2)

    /**
     * 绑定
     */
    val BIND_REVEAL = BindEvent(1)

    val BIND_CAPTCHA = BindEvent(2)

    val BIND_CAPTCHA_SUCCESS = BindEvent(3)

    val BIND_CAPTCHA_FAILED = BindEvent(4)

    val BIND_REQUEST = BindEvent(5)

    val BIND_REQUEST_SUCCESS = BindEvent(6)

    val BIND_REQUEST_FAILED = BindEvent(7)

    /**
     * 记录埋点事件，附带角色与账号信息
     */
    @JvmStatic
    fun trace(event: ComboTraceEvent) = traceInternal(event)

    /**
     * The default ext is a new empty map on each call, because Kotlin evaluates default arguments
     * per call, so calls without extras never share a map. roleId is read from SDKData when the
     * event is logged, not when the event object is built. When accountModule() returns null,
     * accountType and accountId both become empty strings.
     */
    private fun traceInternal(event: ComboTraceEvent, ext: HashMap<String, Any> = HashMap()) =
        ComboTracker.log(
            event = event,
            userId = SDKData.instance.gameData.roleId,
            accountType = MHYCombo.accountModule()?.accountType ?: "",
            openId = MHYCombo.accountModule()?.accountId ?: "",
            ext = ext
        )

    /**
     * Registration events always carry code 101 and type 1, and only the stage varies, so the
     * shared instances above cover the whole flow.
     */
    class RegisterEvent(stage: Int) :
        ComboTraceEvent(101, "register", 1, stage)

    /**
     * Activation and visitor deletion use type 0, while registration and binding use 1.
     */
    class ActiveEvent(stage: Int) :
        ComboTraceEvent(103, "active", 0, stage)

    class VisitorDeleteEvent(stage: Int) :
        ComboTraceEvent(104, "visitorDelete", 0, stage)

    class BindEvent(stage: Int) :
        ComboTraceEvent(1001, "bind", 1, stage)

    /**
     * Type selects the login method from TYPE_* and stage selects the step from STAGE_*. Neither
     * is range-checked, so any Int reaches the tracker unchanged. STAGE_LOGIN_AUTH (8) extends the
     * 1 to 7 sequence shared with registration.
     */
    class LoginEvent(type: Int, stage: Int) :
        ComboTraceEvent(102, "login", type, stage) {
        companion object {
            const val TYPE_CAPTCHA = 1
            const val TYPE_ACCOUNT = 2
            const val TYPE_AUTO = 3
            const val TYPE_TAPTAP = 4
            const val TYPE_MYS_AUTH = 10

            const val STAGE_REVEAL = 1
            const val STAGE_CAPTCHA = 2
            const val STAGE_CAPTCHA_SUCCESS = 3
            const val STAGE_CAPTCHA_FAILED = 4
            const val STAGE_LOGIN = 5
            const val STAGE_LOGIN_SUCCESS = 6
            const val STAGE_LOGIN_FAILED = 7
            const val STAGE_LOGIN_AUTH = 8
        }
    }

    @JvmStatic
    fun traceLogin(type: Int, stage: Int) = traceInternal(LoginEvent(type, stage), HashMap())

    @JvmStatic
    fun traceLogin(type: Int, stage: Int, ext: HashMap<String, Any>) =
        traceInternal(LoginEvent(type, stage), ext)

    /**
     * Email stages take 1 to 7 and phone stages take 8 to 14 in the same order, so each phone
     * stage is its email counterpart plus 7. For example, email captcha success is 3 and phone
     * captcha success is 10.
     */
    class VerifyEvent(type: Int, stage: Int) :
        ComboTraceEvent(1003, "verify", type, stage) {
        companion object {
            const val TYPE_NEW_DEVICE = 1
            const val TYPE_SAFE_MOBILE = 2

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
        }
    }

    /**
     * Verify has no overload that takes extras, so these events always log an empty ext map.
     */
    @JvmStatic
    fun traceVerify(type: Int, stage: Int) =
        traceInternal(VerifyEvent(type, stage))

    /**
     * After reveal (1), the stages form three consecutive blocks: phone verification 2 to 8, email
     * verification 9 to 15, and the real-name request 16 to 18. The phone and email blocks are
     * offset by 7, so phone verify success 7 corresponds to email verify success 14.
     */
    class RealNameEvent(type: Int, stage: Int) :
        ComboTraceEvent(1004, "realname", type, stage) {
        companion object {
            const val TYPE_REALNAME = 1
            const val TYPE_MODIFY_REALNAME = 2
            const val TYPE_REALPEOPLE_REALNAME = 3

            const val STAGE_REVEAL = 1
            const val STAGE_PHONE_VERIFY_REVEAL = 2
            const val STAGE_PHONE_CAPTCHA = 3
            const val STAGE_PHONE_CAPTCHA_SUCCESS = 4
            const val STAGE_PHONE_CAPTCHA_FAILED = 5
            const val STAGE_PHONE_VERIFY = 6
            const val STAGE_PHONE_VERIFY_SUCCESS = 7
            const val STAGE_PHONE_VERIFY_FAILED = 8

            const val STAGE_EMAIL_VERIFY_REVEAL = 9
            const val STAGE_EMAIL_CAPTCHA = 10
            const val STAGE_EMAIL_CAPTCHA_SUCCESS = 11
            const val STAGE_EMAIL_CAPTCHA_FAILED = 12
            const val STAGE_EMAIL_VERIFY = 13
            const val STAGE_EMAIL_VERIFY_SUCCESS = 14
            const val STAGE_EMAIL_VERIFY_FAILED = 15

            const val STAGE_REALNAME_REQUEST = 16
            const val STAGE_REALNAME_REQUEST_SUCCESS = 17
            const val STAGE_REALNAME_REQUEST_FAILED = 18
        }
    }

    @JvmStatic
    fun traceRealName(type: Int, stage: Int) =
        traceInternal(RealNameEvent(type, stage))

    /**
     * TYPE_NONE (0) lets a stage be logged when none of the listed methods applies.
     */
    class PayEvent(type: Int, stage: Int) :
        ComboTraceEvent(1008, "pay", type, stage) {
        companion object {
            const val TYPE_NONE = 0
            const val TYPE_ALIPAY = 1
            const val TYPE_WECHAT = 2
            const val TYPE_HUABEI = 3

            const val STAGE_FETCH_PRICE = 1
            const val STAGE_FETCH_PRICE_SUCCESS = 2
            const val STAGE_FETCH_PRICE_FAILED = 3
            const val STAGE_PAY_INTERFACE = 4
            const val STAGE_COUNTER_REVEAL = 5
            const val STAGE_CREATE_ORDER = 6
            const val STAGE_CREATE_ORDER_SUCCESS = 7
            const val STAGE_CREATE_ORDER_FAILED = 8
            const val STAGE_PAY_SUCCESS = 9
            const val STAGE_PAY_FAILED = 10
            const val STAGE_PAY_CHANNEL_CREATE_ORDER = 11
            const val STAGE_PAY_CHANNEL_START_CHANNEL_PAY = 12
            const val STAGE_PAY_THIRD_PAY_SUCCESS = 13
            const val STAGE_PAY_THIRD_PAY_FAILED = 14
        }
    }

    @JvmStatic
    fun tracePay(type: Int, stage: Int) =
        traceInternal(PayEvent(type, stage))

    /**
     * Like the login overload, this one passes the caller's map straight to traceInternal.
     */
    @JvmStatic
    fun tracePay(type: Int, stage: Int, ext: HashMap<String, Any>) =
        traceInternal(PayEvent(type, stage), ext)

    /**
     * The type is fixed at 1, the same value as TYPE_REALPEOPLE, so callers supply only the stage.
     */
    class RealPeopleEvent(stage: Int) :
        ComboTraceEvent(1010, "realuser", 1, stage) {
        companion object {
            const val TYPE_REALPEOPLE = 1

            const val STAGE_VIEW = 1
            const val STAGE_AGREEMENT = 2
            const val STAGE_START_VERIFY = 3
            const val STAGE_ALISDK_INVOKE = 4
            const val STAGE_ALISDK_VERIFY_PASS = 5
            const val STAGE_VERIFY_SUCCESS = 6
            const val STAGE_VERIFY_FAILED = 7
            const val STAGE_ALISDK_ID_ERROR = 8
            const val STAGE_BACK_DIALOG = 9
            const val STAGE_BACK = 10
            const val STAGE_CONTINUE_DIALOG = 11
            const val STAGE_CONTINUE_LOGIN = 12
            const val STAGE_WEB_RULE = 13
            const val STAGE_WEB_HELP = 14
        }
    }

    @JvmStatic
    fun traceRealPeople(stage: Int) =
        traceInternal(RealPeopleEvent(stage))

    /**
     * Type selects which limit raised the alert, and stage records what the user did with it, from
     * the alert showing to closing it or choosing one of the two continue options.
     */
    class RestrictionEvent(type: Int, stage: Int) :
        ComboTraceEvent(1020, "restriction", type, stage) {
        companion object {
            const val TYPE_PAY_LIMIT = 1
            const val TYPE_PLAY_TIME_LIMIT = 2

            const val STAGE_SHOW_ALTER = 1
            const val STAGE_CLICK_CLOSE = 2
            const val STAGE_CLICK_PAY_CONTINUE = 3
            const val STAGE_CLICK_PAY_CONTINUE_AND_NO_MORE_TIP = 4
        }
    }

    /**
     * Both arguments are passed through unchecked, and the event is logged with an empty ext map.
     */
    @JvmStatic
    fun traceRestriction(type: Int, stage: Int) =
        traceInternal(RestrictionEvent(type, stage))

}
