/*
 * Adapts the account module contract for overseas channels on top of BaseAccountModule. Every
 * override first checks the shared companion field m__m: when it is set and reports a redirect for
 * that method's own index, the call and its arguments go to invocationDispatch, and that result is
 * returned in place of the body below. Otherwise, login data and the account name are read from
 * the SDKData and MiHoYoSDKProxy singletons, and logout and exit reuse the inherited logout and
 * switchRole. The remaining queries return an empty string or false, and the remaining actions do
 * nothing.
 */
package com.landaren.combo.account.os

import android.app.Application
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.account.BaseAccountModule
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy

/**
 * 海外渠道基础SDK对接层
 */
abstract class BaseOSAccountModule : BaseAccountModule(), IOSChannelModule {

    /**
     * Builds a new LoginData from the stored user data each time it is called, or returns null
     * when no user is stored. A redirected result is cast to LoginData?, so a null result passes
     * through.
     */
    override fun getLoginData(): IAccountModule.LoginData? {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, ArrayHelper.EMPTY) as IAccountModule.LoginData?
            }
        }
        if (SDKData.getInstance().userData == null) {
            return null
        }
        // The safe call also yields null if userData reads as null here, because getInstance is
        // called again rather than reusing the earlier check. A null heartBeat maps to false.
        val loginData = SDKData.getInstance().userData?.run {
            IAccountModule.LoginData(
                comboId,
                openId,
                token,
                heartBeat ?: false,
                guest,
                isNewAccount,
                accountType,
                channelToken,
                data
            )
        }
        return loginData
    }

    /**
     * No confirmation step happens here; the same callback is handed directly to logout.
     */
    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, callback)
                return
            }
        }
        logout(callback)

    }

    override fun getAccountName(): String {
        m__m?.let {
            if (it.isRedirect(2)) {
                return it.invocationDispatch(2, this, ArrayHelper.EMPTY) as String
            }
        }
        return MiHoYoSDKProxy.getInstance().accountName
    }

    /**
     * Starts switchRole with callbacks that ignore both outcomes, then asks the internal instance
     * to quit.
     */
    override fun exitGame(callback: IAccountModule.IExitCallback) {
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, callback)
                return
            }
        }
        // The switch-role result is ignored; the game quits right after.
        switchRole(object : IAccountModule.ISwitchRoleCallback {
            override fun onSuccess(data: IAccountModule.LoginData?) {
            }

            override fun onFailure(code: Int, msg: String?) {
            }
        })
        // voxInternal may return null, and in that case quitGame is skipped.
        val impl = ComboInternal.voxInternal()
        impl?.quitGame()
    }

    /**
     * Unless redirected, the server id, role id, role level and passport app id are all the empty
     * string. A redirected result is cast to String, so a null or non-string result throws.
     */
    override fun getServerId(): String {
        m__m?.let {
            if (it.isRedirect(8)) {
                return it.invocationDispatch(8, this, ArrayHelper.EMPTY) as String
            }
        }
        return ""
    }

    override fun getRoleId(): String {
        m__m?.let {
            if (it.isRedirect(9)) {
                return it.invocationDispatch(9, this, ArrayHelper.EMPTY) as String
            }
        }
        return ""
    }

    override fun getRoleLevel(): String {
        m__m?.let {
            if (it.isRedirect(10)) {
                return it.invocationDispatch(10, this, ArrayHelper.EMPTY) as String
            }
        }
        return ""
    }

    override fun getPassportAppId(): String {
        m__m?.let {
            if (it.isRedirect(20)) {
                return it.invocationDispatch(20, this, ArrayHelper.EMPTY) as String
            }
        }
        return ""
    }

    /**
     * This action and the others below with empty bodies do nothing unless their index is
     * redirected.
     */
    override fun createRole() {
        m__m?.let {
            if (it.isRedirect(6)) {
                it.invocationDispatch(6, this, ArrayHelper.EMPTY)
                return
            }
        }
    }

    override fun gameReconnection() {
        m__m?.let {
            if (it.isRedirect(22)) {
                it.invocationDispatch(22, this, ArrayHelper.EMPTY)
                return
            }
        }
    }

    /**
     * Customer service, forum and scan login are reported as unavailable by default. A dispatched
     * result is cast to Boolean.
     */
    override fun hasCustomerService(): Boolean {
        m__m?.let {
            if (it.isRedirect(17)) {
                return it.invocationDispatch(17, this, ArrayHelper.EMPTY) as Boolean
            }
        }
        return false
    }

    override fun hasForum(): Boolean {
        m__m?.let {
            if (it.isRedirect(15)) {
                return it.invocationDispatch(15, this, ArrayHelper.EMPTY) as Boolean
            }
        }
        return false
    }

    override fun hasScanLogin(): Boolean {
        m__m?.let {
            if (it.isRedirect(13)) {
                return it.invocationDispatch(13, this, ArrayHelper.EMPTY) as Boolean
            }
        }
        return false
    }

    /**
     * The Application context is only used when the call is dispatched; otherwise initialisation
     * is a no-op here.
     */
    override fun init(context: Application) {
        m__m?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, context)
                return
            }
        }
    }

    override fun onGameExit() {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, ArrayHelper.EMPTY)
                return
            }
        }
    }

    override fun onGameInitStart() {
        m__m?.let {
            if (it.isRedirect(11)) {
                it.invocationDispatch(11, this, ArrayHelper.EMPTY)
                return
            }
        }
    }

    override fun onGameInitSuccess() {
        m__m?.let {
            if (it.isRedirect(12)) {
                it.invocationDispatch(12, this, ArrayHelper.EMPTY)
                return
            }
        }
    }

    override fun openCustomerService() {
        m__m?.let {
            if (it.isRedirect(18)) {
                it.invocationDispatch(18, this, ArrayHelper.EMPTY)
                return
            }
        }
    }

    override fun openForum() {
        m__m?.let {
            if (it.isRedirect(16)) {
                it.invocationDispatch(16, this, ArrayHelper.EMPTY)
                return
            }
        }
    }

    override fun openPersonalInfo() {
        m__m?.let {
            if (it.isRedirect(21)) {
                it.invocationDispatch(21, this, ArrayHelper.EMPTY)
                return
            }
        }
    }

    /**
     * params goes to the dispatcher as a single argument, in the same way as callback and context
     * elsewhere.
     */
    override fun openScanCode(params: String) {
        m__m?.let {
            if (it.isRedirect(14)) {
                it.invocationDispatch(14, this, params)
                return
            }
        }
    }

    override fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, callback)
                return
            }
        }
    }

    /**
     * The three values are dispatched in the order uid, token, account, and null values are passed
     * through unchanged.
     */
    override fun setAccount(uid: String?, token: String?, account: String?) {
        m__m?.let {
            if (it.isRedirect(19)) {
                it.invocationDispatch(19, this, uid, token, account)
                return
            }
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
