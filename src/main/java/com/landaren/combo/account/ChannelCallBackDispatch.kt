/*
 * Holds one listener per account event (init, login, logout, exit, pay, notify) in a single shared
 * object and routes integer result codes from the channel to them. Most call methods first send
 * the code and message through PlatformTools.kibanaReport, then treat code 0 as success and any
 * other code as failure, wrapping the message in a RuntimeException. Logout and logout
 * notifications also clear stored user and game data before the listener runs. Listeners must be
 * registered through the setters before results arrive, since every dispatch uses a safe call and
 * drops the result when none is set.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule

@Deprecated("方案废弃，不再使用")
object ChannelCallBackDispatch {
    /**
     * Each field is replaced whole by its setter, and passing null unregisters that listener.
     */
    private var initCallback: IAccountModule.IAccountModuleInitCallback? = null
    private var loginCallback: IAccountModule.ILoginCallback? = null
    private var logoutCallback: IAccountModule.ILogoutCallback? = null
    private var exitCallback: IAccountModule.IExitCallback? = null

    private var payCallback: IAccountModule.IPayCallback? = null
    private var notifyCallback: IAccountModule.IMiHoYoSDKNotifyCallback? = null

    fun callInitResult(code: Int, msg: String) {
        PlatformTools.kibanaReport(
            hashMapOf(
                "type" to "init_callback",
                "func_name" to "init",
                "code" to code,
                "msg" to msg
            )
        )
        // Code 0 returns early so onFailed is never also called; every other code, positive or
        // negative, counts as failure.
        if (code == 0) {
            initCallback?.onSuccess(msg)
            return
        }
        initCallback?.onFailed(code, RuntimeException(msg))
    }

    fun callLoginResult(code: Int, msg: String) {
        PlatformTools.kibanaReport(
            hashMapOf(
                "type" to "login_callback",
                "func_name" to "login",
                "code" to code,
                "msg" to msg
            )
        )
        if (code == 0) {
            loginCallback?.onSuccess(msg)
            return
        }
        loginCallback?.onFailed(code, RuntimeException(msg))
    }

    fun callLogoutResult(code: Int, msg: String) {
        // Data is cleared before the listener runs, so a listener reading SDKData already sees the
        // logged-out state.
        clearUser(code)
        val uaModuleInternal = ComboInternal.uaInternal()
        uaModuleInternal?.hide()

        // For example, code -101 and code 5 both reach onFailed with the message wrapped in a
        // RuntimeException.
        when (code) {
            0 -> logoutCallback?.onSuccess(msg)
            -101 -> logoutCallback?.onFailed(code, RuntimeException(msg))
            else -> logoutCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    fun callExitResult(code: Int, msg: String) {
        if (code == 0) {
            exitCallback?.onSuccess(msg)
        } else {
            exitCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    private fun clearUser(code: Int) {
        val uaModuleInternal = ComboInternal.uaInternal()
        uaModuleInternal?.hide()
        // On a non-zero code the UA view is still hidden but no user or role data is removed.
        if (code == 0) {
            clearRole(code)
            SDKData.getInstance().setUserData(null)
        }
    }

    private fun clearRole(code: Int) {
        // clearRole is only called from clearUser when code is 0, so this check repeats that
        // condition.
        if (code == 0) {
            val noticeInternal = ComboInternal.noticeInternal()
            noticeInternal?.logout()
            // 防沉迷停止
            FatigueRemindManager.stop()
            // Game data is cleared only after notices are logged out and fatigue reminders are
            // stopped.
            SDKData.getInstance().gameData.clear()
        }
    }

    fun callPayResult(code: Int, msg: String, data: Map<String, Any?>? = null) {
        PlatformTools.kibanaReport(
            hashMapOf(
                "type" to "pay_callback",
                "func_name" to "pay",
                "code" to code,
                "msg" to msg,
                "data" to data
            )
        )
        // A null data map becomes an empty HashMap, so onSuccess always gets a non-null map, while
        // the report above keeps the raw value, which may be null.
        if (code == 0) {
            payCallback?.onSuccess(msg, "", data ?: HashMap())
        } else if (code == -108) {
            payCallback?.onCancel(msg)
        } else {
            payCallback?.onFailure(code, RuntimeException(msg))
        }
    }

    /**
     * Kotlin prefers the overload that needs no default values, so two-argument calls resolve
     * here, and the report then has no data key.
     */
    fun callPayResult(code: Int, msg: String) {
        PlatformTools.kibanaReport(
            hashMapOf(
                "type" to "pay_callback",
                "func_name" to "pay",
                "code" to code,
                "msg" to msg
            )
        )
        when (code) {
            0 -> payCallback?.onSuccess(msg, "", HashMap())
            -108 -> payCallback?.onCancel(msg)
            else -> payCallback?.onFailure(code, RuntimeException(msg))
        }
    }

    fun callNotifyResult(funcName: String, code: Int, msg: String) {
        // Only a logout notice with code 0 acts. It clears user and game data without hiding the
        // UA view or logging out notices, then reports an account switch. Any other name or code
        // is ignored.
        if (funcName == "login_notify_logout" && code == 0) {
            FatigueRemindManager.stop()
            SDKData.getInstance().setUserData(null)
            SDKData.getInstance().gameData.clear()
            notifyCallback?.onAccountSwitch()
        }
    }

    fun setInitCallback(detail: IAccountModule.IAccountModuleInitCallback?) {
        initCallback = detail
    }

    /**
     * Each getter returns the listener that is currently registered, or null.
     */
    fun getInitCallback() = initCallback

    fun setLoginCallback(detail: IAccountModule.ILoginCallback?) {
        loginCallback = detail
    }

    fun getLoginCallback() = loginCallback

    fun setLogoutCallback(detail: IAccountModule.ILogoutCallback?) {
        logoutCallback = detail
    }

    fun getLogoutCallback() = logoutCallback

    fun setExitCallback(detail: IAccountModule.IExitCallback?) {
        exitCallback = detail
    }

    fun getExitCallback() = exitCallback

    fun setPayCallback(detail: IAccountModule.IPayCallback?) {
        payCallback = detail
    }

    fun getPayCallback() = payCallback

    fun setNotifyCallback(detail: IAccountModule.IMiHoYoSDKNotifyCallback?) {
        notifyCallback = detail
    }

    fun getNotifyCallback() = notifyCallback
}
