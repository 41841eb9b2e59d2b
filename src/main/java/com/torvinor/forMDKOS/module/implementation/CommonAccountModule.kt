/*
 * Maps each account operation onto MiHoYoSDKProxy or the LoginManager singleton and adds almost no
 * logic of its own. Each method first checks the companion RuntimeDirector by a fixed index, from
 * 0 to 13; a redirect dispatches the call and skips the body. Several members return fixed values
 * when not redirected: exit does nothing, the logout and exit types are constants, and
 * hasUserCenter is true. switchRole relays results through its own wrapper callback, and notify
 * callbacks are both read from and registered with LoginManager.
 */
package com.torvinor.forMDKOS.module.implementation

import com.torvinor.forMDKOS.module.abstraction.IAccountModule
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.callback.IMiHoYoSDKNotifyCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.LogoutCallback
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.module.login.LoginManager

class CommonAccountModule : IAccountModule {
    companion object {
        @JvmField
        var m__m : RuntimeDirector? = null
    }
    override fun login(callback: LoginCallback) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, callback)
            return
        }
        MiHoYoSDKProxy.getInstance().login(callback)
    }

    override fun logout(callbcak: LogoutCallback) {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, callbcak)
            return;
        }
        MiHoYoSDKProxy.getInstance().logout(callbcak)
    }

    /**
     * Unlike the other methods, this one has no fallback body, so without a redirect nothing
     * happens.
     */
    override fun exit() {
        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, *ArrayHelper.EMPTY)
        }
    }

    override fun getLogoutType(): Int {
        if (m__m != null && m__m!!.isRedirect(3)) {
            return m__m!!.invocationDispatch(3, this, *ArrayHelper.EMPTY) as Int
        }
        // Constant returned whenever index 3 is not redirected.
        return 103
    }

    override fun getExitType(): Int {
        if (m__m != null && m__m!!.isRedirect(4)) {
            return m__m!!.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Int
        }
        // Constant returned whenever index 4 is not redirected.
        return 201
    }

    override fun getAsteriskName(): String? {
        if (m__m != null && m__m!!.isRedirect(5)) {
            return m__m!!.invocationDispatch(5, this, *ArrayHelper.EMPTY) as String?
        }
        // Reads the value from the proxy on each call; nothing is cached here.
        return MiHoYoSDKProxy.getInstance().desenAccountName
    }

    override fun bindGuest(callback: BindCallback) {
        if (m__m != null && m__m!!.isRedirect(6)) {
            m__m!!.invocationDispatch(6, this, callback)
            return
        }

        MiHoYoSDKProxy.getInstance().bind(callback)
    }

    override fun switchRole(callback: LogoutCallback) {
        if (m__m != null && m__m!!.isRedirect(7)) {
            m__m!!.invocationDispatch(7, this, callback)
            return
        }

        // The wrapper forwards each result to the caller's callback, but it first passes through
        // the wrapper's own redirect check.
        MiHoYoSDKProxy.getInstance().switchRole(object : LogoutCallback {
            // This is a property of the anonymous object and shadows the companion field, so the
            // checks below read this one. It starts out null.
            var m__m : RuntimeDirector? = null

            override fun onSuccess() {
                if (m__m != null && m__m!!.isRedirect(0)) {
                    m__m!!.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                    return
                }

                callback.onSuccess()
            }

            override fun onFailed(msg: String) {
                if (m__m != null && m__m!!.isRedirect(1)) {
                    m__m!!.invocationDispatch(1, this, msg)
                    return
                }

                callback.onFailed(msg)
            }

        })
    }

    override fun doRealName() {
        if (m__m != null && m__m!!.isRedirect(8)) {
            m__m!!.invocationDispatch(8, this, *ArrayHelper.EMPTY)
            return
        }

        MiHoYoSDKProxy.getInstance().realName()
    }

    override fun doGuardian() {
        if (m__m != null && m__m!!.isRedirect(9)) {
            m__m!!.invocationDispatch(9, this, *ArrayHelper.EMPTY)
            return
        }

        MiHoYoSDKProxy.getInstance().guardian()
    }

    override fun openUserCenter(callback: UserCenterCallback) {
        if (m__m != null && m__m!!.isRedirect(10)) {
            m__m!!.invocationDispatch(10, this, callback)
            return
        }
        MiHoYoSDKProxy.getInstance().openUserCenter(callback)
    }

    override fun hasUserCenter(): Boolean {
        if (m__m != null && m__m!!.isRedirect(11)) {
            return m__m!!.invocationDispatch(11, this, *ArrayHelper.EMPTY) as Boolean
        }
        // Always true unless index 11 is redirected.
        return true
    }

    override fun getNotifyCallbacks(): List<IMiHoYoSDKNotifyCallback> {
        if (m__m != null && m__m!!.isRedirect(12)) {
            return m__m!!.invocationDispatch(12, this, *ArrayHelper.EMPTY) as List<IMiHoYoSDKNotifyCallback>
        }
        // Returns the list held by LoginManager itself, not a copy made here.
        return LoginManager.getInstance().notifyCallbacks
    }

    override fun registerNotifyCallbacks(notifyCallback: IMiHoYoSDKNotifyCallback?) {
        if (m__m != null && m__m!!.isRedirect(13)) {
            m__m!!.invocationDispatch(13, this, notifyCallback)
            return
        }
        // Registers with the same LoginManager singleton that getNotifyCallbacks reads, and passes
        // a null argument through unchanged.
        LoginManager.getInstance().registerMiHoYoSDKNotifyCallback(notifyCallback)
    }
}
