/*
 * Declares the internal ad-reporting contract: login and logout notices, a consent banner that
 * answers through a callback, event logging with optional Bundle arguments, a blacklist refresh,
 * and a bounded lookup of the Firebase app instance id.
 */
package com.landaren.combo.interf

import android.os.Bundle
import com.landaren.combo.base.IInvokeCallback
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

interface IAdReportInternal : IComboModuleInterfaceRoot {
    /**
     * 登录后必须调用，用于通知广告上报
     */
    fun onLogin(accountExtData: String?)

    /**
     * 登出后必须调用，用于通知广告上报
     */
    fun onLogout()

    /**
     * 类型_合规
     */
    fun checkAndShowConsentBanner(level: String, callback: IInvokeCallback)

    @Throws(
        InterruptedException::class,
        ExecutionException::class,
        TimeoutException::class
    )
    fun getFirebaseAppInstanceId(timeOut: Long): String?

    fun logEvent(key: String, args: Bundle?)

    fun refreshBlacklistConfig(enableBlacklist: Boolean, blacklistVersion: Int)
}
