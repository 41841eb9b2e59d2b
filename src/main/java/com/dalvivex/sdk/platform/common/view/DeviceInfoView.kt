package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One row of the devices an account signed in on (DeviceInfoAdapter): the device's model, then how
 * long ago it signed in.
 */
class DeviceInfoView(context: Context) : LinearLayout(context) {
    val deviceModeView = TextView(context)
    val loginTimeView = TextView(context)

    init {
        orientation = HORIZONTAL
        addView(deviceModeView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(loginTimeView)
    }
}
