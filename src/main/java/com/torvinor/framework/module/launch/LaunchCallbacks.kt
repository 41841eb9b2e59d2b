/*
 * The listeners LaunchHandler hands out: results of the notification permission request that
 * open_notification_setting makes, and the app lifecycle watch that vibration registers.
 */
package com.torvinor.framework.module.launch

import android.content.Context
import android.os.Vibrator
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback
import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication

internal fun notificationPermissionCallbackImpl() = object : IRequestPermissionResultCallback {
    override fun onSuccess() = ComboLog.i("notification permission granted")

    override fun onFailure() = ComboLog.i("notification permission not granted")
}

internal fun openNotificationSettingCallbackImpl() = object : IRequestPermissionV2ResultCallback {
    override fun onPermissionGranted() = ComboLog.i("notification permission granted")

    override fun onPermissionDenied() = ComboLog.i("notification permission denied")

    override fun onPermissionRejectRequest() = ComboLog.i("notification permission request refused")

    override fun onFailure() = ComboLog.w("notification permission request failed")
}

/**
 * A vibration stops when the game goes to the background.
 */
internal fun triggerVibrationObserverImpl() = object : LifecycleObservable.ApplicationLifecycleCallback {
    override fun onBackground() {
        (ComboApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.cancel()
    }
}
