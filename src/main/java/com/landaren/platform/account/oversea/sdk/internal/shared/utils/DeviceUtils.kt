package com.landaren.platform.account.oversea.sdk.internal.shared.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

internal object DeviceUtils {
    /** The name the user gave the device, else its model. */
    fun getDeviceName(context: Context?): String =
        context?.let { Settings.Global.getString(it.contentResolver, Settings.Global.DEVICE_NAME) }
            ?: Build.MODEL.orEmpty()

    fun getDeviceModel(): String = Build.MODEL.orEmpty()
}
