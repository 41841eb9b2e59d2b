package com.landaren.astrolabe.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity callbacks that do nothing unless overridden, and that count started activities to tell
 * when the app comes to the foreground (the first one starts) or goes to the background (the last
 * one stops).
 */
abstract class EmptyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private var startedCount = 0

    open fun onEnterForeground() {}

    open fun onEnterBackground() {}

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0) onEnterForeground()
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0 && --startedCount == 0) onEnterBackground()
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
