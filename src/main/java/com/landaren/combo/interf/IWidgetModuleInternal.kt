/*
 * Extends the widget module with a refresh driven by event names and an app-launch hook whose Uri
 * may be null.
 */
package com.landaren.combo.interf

import android.content.Context
import android.net.Uri

interface IWidgetModuleInternal : IWidgetModule {
    fun refreshInternal(event: String)

    fun onAppLaunch(context: Context, uri: Uri?)

    /**
     * These are event-name strings for refreshInternal's argument, covering language, game state,
     * environment load, and account or role changes.
     */
    object WidgetEvent {
        const val SET_LANG = "SET_LANG"
        const val LANG_DOWNLOAD = "LANG_DOWNLOAD"
        const val GAME_INIT = "GAME_INIT"
        const val GAME_FOREGROUND = "GAME_FOREGROUND"
        const val GAME_BACKGROUND = "GAME_BACKGROUND"
        const val ENV_LOAD = "ENV_LOAD"
        const val ACCOUNT_IN = "ACCOUNT_IN"
        const val ACCOUNT_OUT = "ACCOUNT_OUT"
        const val ROLE_IN = "ROLE_IN"
    }
}
