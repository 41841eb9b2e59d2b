/*
 * Opens the user center for the current login and routes the web page's result back to the caller.
 * openUserCenter does one of three things: it rejects a missing or kicked-off login, hands off to
 * the V2 flow, or loads a URL built from uid, token and third-party login names through
 * WebManager. That last path registers the callback in a shared map under a generated index, and
 * onCallback later takes it out and reports success or failure.
 */
package com.dalvivex.sdk.platform.module.other

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.other.passport.UserCenterV2Manager
import com.dalvivex.sdk.platform.module.web.WebManager
import java.util.concurrent.ConcurrentHashMap

class UserCenterManager {
    /**
     * Pending callbacks are keyed by the index passed to the web page, and each entry stays until
     * onCallback removes it.
     */
    private val callbackMap: MutableMap<String, UserCenterCallback> = ConcurrentHashMap()

    companion object {
        @Volatile
        private var INSTANCE: UserCenterManager? = null

        // Double-checked locking reads the volatile field without a lock, and only the
        // synchronized block creates the instance. Concurrent first calls therefore share one
        // manager.
        val instance: UserCenterManager
            get() {
                var manager = INSTANCE
                return manager ?: synchronized(this) {
                    val result = INSTANCE
                    result ?: UserCenterManager().also { INSTANCE = it }
                }
            }
    }

    fun openUserCenter(callback: UserCenterCallback?) {
        // A kick-off applies only outside passport mode, when the stored "login_status_os" flag is
        // true.
        val isKickOff = !PassportOSHelper.isOpenPassport()
                && PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os")
        if (SdkConfig.getInstance().currentAccountEntity == null || isKickOff) {
            // 没有登录账号
            ToastUtils.show(OSTools.getString("login_first"))//你还没有登录
            val accountModule = MHYCombo.accountModule() as IAccountModuleInternal
            // The not-logged-in case is reported through onSuccess with "Token Invalid", not
            // onFailed, before the login state is invalidated.
            callback?.onSuccess("Token Invalid")
            accountModule.invalidLoginState()
        } else if (UserCenterV2Manager.isUserCenterV2()) {
            UserCenterV2Manager.openUserCenterV2(callback)
        } else {
            var uid = ""
            var token = ""
            val accountEntity = SdkConfig.getInstance().currentAccountEntity
            // Guests leave uid and token empty in the URL.
            if (accountEntity.type != AccountEntity.TYPE_GUEST) {
                uid = accountEntity.uid
                token = accountEntity.token
            }

            val otherLoginPlatForm = SdkConfig.getInstance().initConfig.supportOtherLogin()
            var loginThirdPlatform = ""
            if (otherLoginPlatForm.isNotEmpty()) {
                for (model in otherLoginPlatForm) {
                    // Each code adds a comma and a name, and an unknown code adds only the comma.
                    // For example, ["fb","xx","gl"] builds ",facebook,,google", and substring(1)
                    // strips the leading comma to give "facebook,,google".
                    loginThirdPlatform = when (model) {
                        "fb" -> "$loginThirdPlatform,facebook"
                        "gl" -> "$loginThirdPlatform,google"
                        "tw" -> "$loginThirdPlatform,twitter"
                        else -> "$loginThirdPlatform,"
                    }
                }
                loginThirdPlatform = loginThirdPlatform.substring(1)
            }

            WebManager.getInstance()
                .loadForCallback(MDKOverSeaDomain.getUserCenterUrl(uid, token, loginThirdPlatform),
                    null, null, 2, generateCallbackIndex(callback),
                    OSTools.getString("user_center"))
        }
    }

    /**
     * A null callback gets an empty index and is not stored; otherwise the key is the callback's
     * string plus the current milliseconds.
     */
    private fun generateCallbackIndex(callback: UserCenterCallback?): String {
        var callbackIndex: String = ""
        if (callback != null) {
            callbackIndex = callback.toString() + System.currentTimeMillis()
            callbackMap[callbackIndex] = callback
        }
        return callbackIndex
    }

    fun onCallback(callbackIndex: String, code: Int, message: String) {
        if (!TextUtils.isEmpty(callbackIndex)) {
            // remove makes each callback fire at most once, and an empty, unknown or already used
            // index is ignored.
            val callback = callbackMap.remove(callbackIndex)
            if (callback != null) {
                when (code) {
                    0 -> {
                        callback.onSuccess(message)
                    }
                    else -> {
                        callback.onFailed(code, message)
                    }
                }
            }
        }
    }
}
