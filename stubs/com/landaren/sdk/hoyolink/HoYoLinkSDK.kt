/*
 * Stand-in for the maker's HoYoLink SDK (links into the game; a separate SDK, not rebuilt here).
 * It watches the app's activities: each one that a link opens (a view intent with a URI), or the
 * launcher, is a launch, told to the launch listeners and to the data reporter with the area set.
 * The float icon's colours are kept; no icon is drawn. Only the members the SDK calls.
 */
package com.landaren.sdk.hoyolink

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.landaren.sdk.hoyolink.const_.Area
import com.landaren.sdk.hoyolink.const_.IAppLaunchEvent
import com.landaren.sdk.hoyolink.const_.LaunchType
import java.util.concurrent.CopyOnWriteArrayList

/** Takes what the SDK reports about the launches it sees. */
interface IDataUploadReporter {
    fun upload(event: String, data: Map<String, String>)
}

object HoYoLinkSDK {
    private val launchListeners = CopyOnWriteArrayList<IAppLaunchEvent>()
    private var reporter: IDataUploadReporter? = null
    private var area: Area? = null
    private var floatIconColors = listOf<String>()

    fun attachApplication(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                val intent = activity.intent ?: return
                when {
                    intent.action == Intent.ACTION_VIEW && intent.data != null -> launch(LaunchType.LINK, intent.data)
                    intent.hasCategory(Intent.CATEGORY_LAUNCHER) -> launch(LaunchType.LAUNCHER, null)
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun launch(type: LaunchType, uri: Uri?) {
        reporter?.upload("app_launch", mapOf("area" to area.toString(), "launch_type" to type.name, "launch_uri" to uri.toString()))
        launchListeners.forEach { it.onAppLaunch(type, uri) }
    }

    fun setDataUploadReporter(reporter: IDataUploadReporter) {
        this.reporter = reporter
    }

    fun registerAppLaunchListener(listener: IAppLaunchEvent) {
        launchListeners.add(listener)
    }

    fun setCurrentArea(area: Area) {
        this.area = area
    }

    fun setFloatIconColor(backgroundColor: String, textColor: String) {
        floatIconColors = listOf(backgroundColor, textColor)
    }
}
