package com.torvinor.framework.module.launch

import com.torvinor.openapi.ComboApplication

/**
 * launch_close_all_ui: the SDK screen in front of the game is closed; the game's own activity
 * stays.
 */
object LaunchCloseEventManager {

    fun notifyCloseEvent() {
        ComboApplication.finishCurrentSDKActivity()
    }
}
