package com.torvinor.module.platform

import android.text.TextUtils
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.utils.PlatformTools
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * mdk中使用IInvokeCallback，只有渠道，渠道在过渡阶段可以使用该方法，已有的代码签名千万不能改动
 */
@Deprecated("mdk中使用IInvokeCallback，只有渠道，渠道在过渡阶段可以使用该方法，已有的代码签名千万不能改动")
class CallbackManager {
    /**
     * Holds the process-wide instance and the redirect hook that every accessor and method below
     * checks first: when m__m is set and isRedirect(n) is true for that member's index, the call
     * goes to invocationDispatch(n, ...) and the local logic is skipped.
     */
    companion object {
        // 热修复重定向入口
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Read once when the companion is initialised, so a redirect set on the holder's own m__m
         * later does not change the object already stored here.
         */
        val instance = CallbackManagerHolder.holder
    }

    /**
     * Keeps its own m__m, separate from the companion's. The holder getter's index 0 therefore
     * never collides with index 0 used by the initCallback getter.
     */
    private object CallbackManagerHolder{

        @JvmField
        var m__m : RuntimeDirector? = null

        val holder: CallbackManager = CallbackManager()
            get() {
                // When redirected, the dispatcher is called with the holder object as receiver,
                // and its result is cast to CallbackManager. A null result would make this cast
                // throw.
                if (m__m != null && (m__m?.isRedirect(0) == true)) {
                    return m__m?.invocationDispatch(0, this) as CallbackManager
                }
                return field
            }

    }

    /**
     * Getter and setter use the index pairs 0/1 through 10/11, even for read and odd for write.
     * Every callback field below follows the same pattern.
     */
    var initCallback: IAccountModule.IAccountModuleInitCallback? = null
        get() {
            if (m__m != null && (m__m?.isRedirect(0) == true)) {
                return m__m?.invocationDispatch(0, this) as IAccountModule.IAccountModuleInitCallback?
            }
            return field
        }
        set(value) {
            // A redirected setter returns before storing, so the backing field keeps its old value
            // and a later non-redirected get returns that old callback.
            if (m__m != null && (m__m?.isRedirect(1) == true)) {
                m__m?.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    var loginCallback: IAccountModule.ILoginCallback? = null
        get() {
            if (m__m != null && (m__m?.isRedirect(2) == true)) {
                return m__m?.invocationDispatch(2, this) as IAccountModule.ILoginCallback?
            }
            return field
        }
        set(value) {
            if (m__m != null && (m__m?.isRedirect(3) == true)) {
                m__m?.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    var logoutCallback: IAccountModule.ILogoutCallback? = null
        get() {
            if (m__m != null && (m__m?.isRedirect(4) == true)) {
                return m__m?.invocationDispatch(4, this) as IAccountModule.ILogoutCallback?
            }
            return field
        }
        set(value) {
            if (m__m != null && (m__m?.isRedirect(5) == true)) {
                m__m?.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    var exitCallback: IAccountModule.IExitCallback? = null
        get() {
            if (m__m != null && (m__m?.isRedirect(6) == true)) {
                return m__m?.invocationDispatch(6, this) as IAccountModule.IExitCallback?
            }
            return field
        }
        set(value) {
            if (m__m != null && (m__m?.isRedirect(7) == true)) {
                m__m?.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    var payCallback: IAccountModule.IPayCallback? = null
        get() {
            if (m__m != null && (m__m?.isRedirect(8) == true)) {
                return m__m?.invocationDispatch(8, this) as IAccountModule.IPayCallback?
            }
            return field
        }
        set(value) {
            if (m__m != null && (m__m?.isRedirect(9) == true)) {
                m__m?.invocationDispatch(9, this, value)
                return
            }
            field = value
        }

    var notifyCallback: IAccountModule.IMiHoYoSDKNotifyCallback? = null
        get() {
            if (m__m != null && (m__m?.isRedirect(10) == true)) {
                return m__m?.invocationDispatch(10, this) as IAccountModule.IMiHoYoSDKNotifyCallback?
            }
            return field
        }
        set(value) {
            if (m__m != null && (m__m?.isRedirect(11) == true)) {
                m__m?.invocationDispatch(11, this, value)
                return
            }
            field = value
        }

    /**
     * Reports the init outcome first, then notifies initCallback. When initCallback is null, only
     * the report happens.
     */
    fun callInitResult(code: Int, msg: String) {
        if(m__m != null && (m__m?.isRedirect(12) == true)){
            m__m?.invocationDispatch(12,this,code,msg)
            return
        }
        PlatformTools.kibanaReport(
            hashMapOf(
                "type" to "init_callback",
                "func_name" to "init",
                "code" to code,
                "msg" to msg
            )
        )
        // Only 0 counts as success. Any other code, negative included, is wrapped with msg in a
        // RuntimeException and passed to onFailed.
        if (code == 0) {
            initCallback?.onSuccess(msg)
        } else {
            initCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    /**
     * A two-argument call resolves here rather than to the overload with a defaulted data
     * parameter, because Kotlin prefers the candidate that needs no default values.
     */
    fun callLoginResult(code: Int, msg: String) {
        if(m__m != null && (m__m?.isRedirect(13) == true)){
            m__m?.invocationDispatch(13,this,code,msg)
            return
        }
        PlatformTools.kibanaReport(
            hashMapOf(
                "type" to "login_callback",
                "func_name" to "login",
                "code" to code,
                "msg" to msg
            )
        )
        // Success is reported but never delivered to loginCallback; only a non-zero code reaches
        // onFailed.
        if (code != 0) {
            loginCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    /**
     * Unlike the two-argument form, this one ignores loginCallback and forwards every outcome as
     * JSON under "login_login", with data included in the report.
     */
    fun callLoginResult(code: Int, msg: String, data: Map<String, Any?>? = null) {
        if(m__m != null && (m__m?.isRedirect(14) == true)){
            m__m?.invocationDispatch(14,this,code,msg,data)
            return
        }
        PlatformTools.kibanaReport(
            hashMapOf(
                "type" to "login_callback",
                "func_name" to "login",
                "code" to code,
                "msg" to msg,
                "data" to data
            )
        )
        FrameworkHandler.getInstance().callback("login_login", getResultJson(code, msg, data))
    }

    /**
     * Same reporting and JSON path as callLoginResult with data, but under the
     * "login_login_with_account" name. The report still uses func_name "login".
     */
    fun callLoginWithAccountResult(code: Int, msg: String, data: Map<String, Any?>? = null) {
        if(m__m != null && (m__m?.isRedirect(15) == true)){
            m__m?.invocationDispatch(15,this,code,msg,data)
            return
        }
        PlatformTools.kibanaReport(
            hashMapOf(
                "type" to "login_callback",
                "func_name" to "login",
                "code" to code,
                "msg" to msg,
                "data" to data
            )
        )
        FrameworkHandler.getInstance()
            .callback("login_login_with_account", getResultJson(code, msg, data))

    }

    /**
     * Forwards straight to the framework callback with no report and no clearing of state.
     */
    fun callWillEnterGameResult(code: Int, msg: String, data: Map<String, Any?>? = null) {
        if(m__m != null && (m__m?.isRedirect(16) == true)){
            m__m?.invocationDispatch(16,this,code,msg,data)
            return
        }
        FrameworkHandler.getInstance()
            .callback("login_will_enter_game", getResultJson(code, msg, data))
    }

    /**
     * Builds the same ret/msg/data map as getResultJson, but serialises it directly, so
     * checkFailCallbackReport does not run for these results.
     */
    fun callOtherResult(funcName: String, code: Int, msg: String, data: Any? = null) {
        if(m__m != null && (m__m?.isRedirect(17) == true)){
            m__m?.invocationDispatch(17,this,funcName,code,msg,data)
            return
        }
        val resultMap = HashMap<String, Any>()
        resultMap["ret"] = code
        resultMap["msg"] = msg
        if (data != null) {
            resultMap["data"] = data
        }
        FrameworkHandler.getInstance().callback(funcName, GsonUtils.toString(resultMap))
    }

    /**
     * Passes data through unchanged, including null, with no wrapping in a ret/msg envelope.
     */
    fun callOtherResult(funcName: String, data: String?) {
        if(m__m != null && (m__m?.isRedirect(18) == true)){
            m__m?.invocationDispatch(18,this,funcName,data)
            return
        }
        FrameworkHandler.getInstance().callback(funcName, data)
    }

    /**
     * clearUser runs before any listener is called. On code 0, role data, game data and userData
     * are already cleared by the time onSuccess fires.
     */
    fun callLogoutResult(code: Int, msg: String) {
        if(m__m != null && (m__m?.isRedirect(19) == true)){
            m__m?.invocationDispatch(19,this,code,msg)
            return
        }

        //退出账号后隐藏UA，code为0时清除本地的user数据
        clearUser(code)
        ComboInternal.uaInternal()?.hide()
        // Code -101 and every other non-zero code both end in onFailed with the same arguments.
        // Only 0 reaches onSuccess.
        if (code != 0) {
            if (code != -101) {
                logoutCallback?.onFailed(code, RuntimeException(msg))
            } else {
                logoutCallback?.onFailed(code, RuntimeException(msg))
            }
        } else { //成功
            logoutCallback?.onSuccess(msg)
        }

    }

    /**
     * Clears role data only on code 0, then forwards the result as "login_switch_role" JSON for
     * every code.
     */
    fun callSwitchRoleResult(code: Int, msg: String) {
        if(m__m != null && (m__m?.isRedirect(20) == true)){
            m__m?.invocationDispatch(20,this,code,msg)
            return
        }
        clearRole(code)
        FrameworkHandler.getInstance()
            .callback("login_switch_role", getResultJson(code, msg))
    }

    /**
     * code为0时清除角色相关数据
     */
    private fun clearRole(code: Int) {
        // Redirect index 23 is shared by no other member. clearUser uses 22 and stopAnti uses 24.
        if(m__m != null && (m__m?.isRedirect(23) == true)){
            m__m?.invocationDispatch(23,this,code)
            return
        }
        // Order on success: notice logout, stopAnti, fatigue stop, then gameData clear. Any
        // non-zero code leaves all of these untouched.
        if (code == 0) {
            ComboInternal.noticeInternal()?.logout()
            stopAnti()
            FatigueRemindManager.stop()
            SDKData.getInstance().gameData.clear()
        }
    }

    /**
     * Hides the UA for every code. Only code 0 goes on to clear role data and then set userData to
     * null.
     */
    private fun clearUser(code: Int){
        if(m__m != null && (m__m?.isRedirect(22) == true)){
            m__m?.invocationDispatch(22,this,code)
            return
        }
        ComboInternal.uaInternal()?.hide()
        // clearRole receives the same code, which is known to be 0 here, so its own success branch
        // always runs from this path.
        if (code == 0) {
            clearRole(code)
            SDKData.getInstance().userData = null
        }
    }

    /**
     * Clears user state like callLogoutResult but reports through the framework as
     * "login_logout_without_confirm" instead of through logoutCallback.
     */
    fun callLogoutWithoutConfirm(code: Int, msg: String) {
        if(m__m != null && (m__m?.isRedirect(21) == true)){
            m__m?.invocationDispatch(21,this,code,msg)
            return
        }
        clearUser(code)
        FrameworkHandler.getInstance().callback("login_logout_without_confirm", getResultJson(code, msg))
    }

    fun callNotifyResult(funcName: String, code: Int, msg: String) {
        if(m__m != null && (m__m?.isRedirect(25) == true)){
            m__m?.invocationDispatch(25,this,funcName,code,msg)
            return
        }
        // The null argument fits both four-argument overloads. Kotlin picks the more specific
        // Map-typed one, so this always lands in the index-26 version.
        callNotifyResult(funcName, code, msg, null)
    }

    /**
     * The Map and Any overloads share the same body. Kotlin chooses the Map one whenever data is
     * statically a Map<String, Any?>? or a literal null.
     */
    fun callNotifyResult(funcName: String, code: Int, msg: String, data: Map<String, Any?>? = null) {
        if(m__m != null &&(m__m?.isRedirect(26) == true)){
            m__m?.invocationDispatch(26,this,funcName,code, msg, data)
            return
        }
        // Only funcName "login_notify_logout" with code 0 sets the flag. For example, code 0 with
        // "login_notify_other" leaves all state alone and only forwards JSON.
        var stopAntiFlag = false
        if (funcName == "login_notify_logout") {
            if (code == 0) {
                stopAntiFlag = true
            }
        }
        // Clearing here stops fatigue reminders and drops user and game data, but does not call
        // clearRole or stopAnti. onAccountSwitch runs before the framework callback.
        if (stopAntiFlag) {
            FatigueRemindManager.stop()
            SDKData.getInstance().userData = null
            SDKData.getInstance().gameData.clear()
            notifyCallback?.onAccountSwitch()
        }
        FrameworkHandler.getInstance().callback(funcName, getResultJson(code, msg, data))
    }

    /**
     * Receives calls whose data is statically any non-Map type. The logout-clearing rule and the
     * JSON forwarding match the Map overload.
     */
    fun callNotifyResult(funcName: String, code: Int, msg: String, data: Any? = null) {
        if(m__m != null && (m__m?.isRedirect(27) == true)){
            m__m?.invocationDispatch(27,this,funcName,code,msg,data)
            return
        }
        var stopAntiFlag = false
        if (funcName == "login_notify_logout") {
            if (code == 0) {
                stopAntiFlag = true
            }
        }
        if (stopAntiFlag) {
            FatigueRemindManager.stop()
            SDKData.getInstance().userData = null
            SDKData.getInstance().gameData.clear()
            notifyCallback?.onAccountSwitch()
        }
        FrameworkHandler.getInstance().callback(funcName, getResultJson(code, msg, data))
    }

    /**
     * Called only from clearRole, so the anti-indulgence stop happens only on a successful role or
     * user clear.
     */
    private fun stopAnti() {
        if(m__m != null && (m__m?.isRedirect(24) == true)){
            m__m?.invocationDispatch(24,this)
            return
        }
        // Only an oversea config stops AntiIndulgenceManagerV2. Otherwise this method does
        // nothing.
        if (ConfigCenter.currentConfig().isOversea()) {
            AntiIndulgenceManagerV2.getInstance().stop()
        }
    }

    /**
     * No report is sent for exit. 0 means onSuccess, and any other code means onFailed with msg
     * wrapped in a RuntimeException.
     */
    fun callExitResult(code: Int, msg: String) {
        if(m__m != null && (m__m?.isRedirect(30) == true)){
            m__m?.invocationDispatch(30,this,code,msg)
            return
        }
        if (code == 0) {
            exitCallback?.onSuccess(msg)
        } else {
            exitCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    /**
     * The two-argument form; it wins overload resolution over the defaulted three-argument one for
     * calls without data.
     */
    fun callPayResult(code: Int, msg: String) {
        if(m__m != null && (m__m?.isRedirect(28) == true)){
            m__m?.invocationDispatch(28,this,code,msg)
            return
        }
        PlatformTools.kibanaReport(
            hashMapOf(
                "type" to "pay_callback",
                "func_name" to "pay",
                "code" to code,
                "msg" to msg
            )
        )
        // Code 0 gives onSuccess with an empty string and an empty HashMap. Code -108 gives
        // onCancel with msg only. Every other code, including positive ones, gives onFailure.
        when (code) {
            0 -> payCallback?.onSuccess(msg, "", HashMap())
            -108 -> payCallback?.onCancel(msg)
            else -> payCallback?.onFailure(code, RuntimeException(msg))
        }
    }

    /**
     * Same mapping as the two-argument form, but success passes the caller's data. The report also
     * carries data.
     */
    fun callPayResult(code: Int, msg: String, data: Map<String, Any?>? = null) {
        if(m__m != null && (m__m?.isRedirect(29) == true)){
            m__m?.invocationDispatch(29,this,code,msg,data)
            return
        }
        PlatformTools.kibanaReport(
            hashMapOf(
                "type" to "pay_callback",
                "func_name" to "pay",
                "code" to code,
                "msg" to msg,
                "data" to data
            )
        )
        when (code) {
            // A null data becomes a new empty HashMap, so onSuccess never receives null as its
            // third argument.
            0 -> payCallback?.onSuccess(msg, "", data ?: HashMap())
            -108 -> payCallback?.onCancel(msg)
            else -> payCallback?.onFailure(code, RuntimeException(msg))
        }
    }

    /**
     * Forwards under "login_get_price_tier" with data nested under "data" when it is not null. No
     * report and no state change.
     */
    fun callPriceTierResult(code: Int, msg: String, data: Any? = null) {
        if(m__m != null && (m__m?.isRedirect(31) == true)){
            m__m?.invocationDispatch(31,this,code,msg,data)
            return
        }
        FrameworkHandler.getInstance().callback("login_get_price_tier", getResultJson(code, msg, data))
    }

    /**
     * Builds the envelope shared by most framework callbacks. For example, code 0, msg "ok" and
     * null data give a JSON object with only the ret and msg keys; key order follows HashMap
     * iteration.
     */
    private fun getResultJson(code: Int, msg: String, data: Any? = null): String {
        if(m__m != null && (m__m?.isRedirect(32) == true)){
            return m__m?.invocationDispatch(32,this,code, msg, data) as String
        }
        val resultMap = HashMap<String, Any>()
        resultMap["ret"] = code
        resultMap["msg"] = msg
        if (data != null) {
            resultMap["data"] = data
        }
        // The serialised string is checked before it is returned, so every getResultJson caller
        // also passes through checkFailCallbackReport.
        val json = GsonUtils.toString(resultMap)
        checkFailCallbackReport(json)
        return json
    }

    /**
     * Reads back the JSON just produced by getResultJson rather than the original code, so it
     * depends on "ret" surviving serialisation as a number.
     */
    private fun checkFailCallbackReport(json: String?) {
        if(m__m != null && (m__m?.isRedirect(33) == true)){
            m__m?.invocationDispatch(33,this,json)
            return
        }
        // Empty or null input returns early, before JSONObject is given anything to parse.
        if (TextUtils.isEmpty(json)) return
        val jsonObject = JSONObject(json)
        // optInt yields 0 when "ret" is absent, so a missing key counts the same as success. Only
        // a non-zero ret builds the ret/msg map.
        if (jsonObject.optInt("ret") != 0) {
            hashMapOf(
                "ret" to jsonObject.optInt("ret").toString(),
                "msg" to json
            )
        }
    }
}
