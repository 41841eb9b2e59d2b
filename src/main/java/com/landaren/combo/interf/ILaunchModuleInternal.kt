/*
 * Declares launch-time services for the game activity: window insets, a consent banner, permission
 * requests, vibration and configuration changes, plus lifecycle events through IGameLifecycle. An
 * auto-test switch works alongside needMockFunction and mockFunctionDueAutoTest. Together they
 * decide whether an invoke is mocked and produce the mocked String result.
 */
package com.landaren.combo.interf

import android.app.Activity
import android.content.res.Configuration
import com.landaren.combo.base.IInvokeCallback
import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback

/**
 * Public, since ComboInternal hands it out.
 */
interface ILaunchModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {

    fun initActivityWindowInsetApplyListener(activity: Activity)

    fun showConsentBanner(level: String?, callback: IInvokeCallback)

    fun getVibrationSupportedType(): String

    fun requestHeadSetPermission(callback: IInvokeCallback)

    fun requestPermissionNative(permissionJson: String, callback: IInvokeCallback)

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration)

    fun headSetBluetoothPermissionOpen(params: String?): Boolean

    /**
     * Unlike requestPermissionNative, this takes a structured PermissionRequestInfoV2 and a
     * request id instead of JSON.
     */
    fun requestPermissionV2ForNative(
        activity: Activity,
        requestID: String,
        permList: PermissionRequestInfoV2,
        callback: IRequestPermissionV2ResultCallback
    )

    fun setGlobalAutoTest(autoTestTarget: String?)

    fun isGlobalAutoTest(): Boolean

    fun needMockFunction(invokeName: String?): Boolean

    /**
     * By default, type is -1 and isInvokeReturn is true, so a call that passes only the invoke
     * name uses those values.
     */
    fun mockFunctionDueAutoTest(invokeFuncName: String?, type: Int = -1, isInvokeReturn: Boolean = true): String

    fun triggerVibration(msTime: Long, amplitude: Double)
}
