/*
 * Enumerates the app lifecycle stages; each constant is one shared instance, so its mutable
 * context and application fields act as global state.
 */
package com.landaren.combo.framework

import android.app.Application
import android.content.Context

/**
 * Global Application Status.
 */
enum class ApplicationStatus {
    UNKNOWN,
    ON_ATTACH_BASE_CONTEXT,
    ON_APP_CREATE,
    ON_APP_ENTER_FOREGROUND,
    ON_APP_ENTER_BACKGROUND;

    var attachedContextData: AttachedContext? = null

    var appCreated: AppCreated? = null

    data class AttachedContext(val context: Context)

    data class AppCreated(val app: Application)
}
