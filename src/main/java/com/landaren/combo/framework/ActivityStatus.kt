/*
 * Enumerates the game activity's lifecycle events that TorviNor passes on; like ApplicationStatus,
 * each constant is one shared instance whose data fields carry the latest event's payload.
 */
package com.landaren.combo.framework

import android.content.Intent

/**
 * Global Activity Status.
 */
enum class ActivityStatus {
    UNKNOWN,
    ON_CREATE,
    ON_START,
    ON_RESTART,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_NEW_INTENT,
    ON_ACTIVITY_RESULT;

    var intentData: IntentData? = null

    var activityResultData: ActivityResultData? = null

    data class IntentData(val intent: Intent?)

    data class ActivityResultData(val requestCode: Int, val resultCode: Int, val data: Intent?)
}
