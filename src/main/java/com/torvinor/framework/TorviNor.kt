/*
 * The SDK's entry for the engine bridges: calls go on to ComboInternal, and the game activity's
 * lifecycle goes to LifecycleManager, whose observers are the modules; permission and activity
 * results also settle the pending permission requests.
 */
package com.torvinor.framework

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.landaren.combo.PermissionWithTips
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.LifecycleManager
import com.landaren.platform.utilities.permissions.XPermissionV2Utils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.module.launch.LaunchHandler
import com.torvinor.framework.utils.ComboLog

object TorviNor {

    /**
     * Called once the game activity is set in SDKConfig: it counts as created.
     */
    @JvmStatic
    fun init() {
        // The !! throws unless SDKConfig.instance.activity was set first; the inset listener is
        // attached only when ComboInternal has a launch internal, and observers hear ON_CREATE
        // only after that.
        val activity = SDKConfig.instance.activity!!
        ComboLog.i("TorviNor init with $activity")
        ComboInternal.launchInternal()?.initActivityWindowInsetApplyListener(activity)
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_CREATE)
    }

    @JvmStatic
    fun invoke(funcName: String?, params: String?, index: Int) {
        // index goes through unchanged; the dispatchers use it to build the callback that answers.
        ComboInternal.invoke(funcName, params, index)
    }

    @JvmStatic
    fun invokeReturn(funcName: String?, params: String?): String {
        // Synchronous form of invoke: the answer comes back as the returned string instead of
        // through a callback.
        return ComboInternal.invokeReturn(funcName, params)
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // activity may be null here and is passed on as is, unlike in init and
        // onConfigurationChanged.
        val activity = SDKConfig.instance.activity
        LaunchHandler.instance.onActivityResult(activity, requestCode, resultCode, data)
        PermissionWithTips.onActivityResult(activity, requestCode)
        // The result data rides on the shared ON_ACTIVITY_RESULT entry and is set before the
        // status update, so observers read it from there; each result overwrites the last.
        ActivityStatus.ON_ACTIVITY_RESULT.activityResultData =
            ActivityStatus.ActivityResultData(requestCode, resultCode, data)
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_ACTIVITY_RESULT)
    }

    @JvmStatic
    fun onNewIntent(intent: Intent?) {
        // Same pattern: the intent is stored on ON_NEW_INTENT before observers are notified.
        ActivityStatus.ON_NEW_INTENT.intentData = ActivityStatus.IntentData(intent)
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_NEW_INTENT)
    }

    /**
     * These forwards carry no data; each only moves LifecycleManager to the matching activity
     * status.
     */
    @JvmStatic
    fun onStart() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_START)

    @JvmStatic
    fun onRestart() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_RESTART)

    @JvmStatic
    fun onResume() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_RESUME)

    @JvmStatic
    fun onPause() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_PAUSE)

    @JvmStatic
    fun onStop() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_STOP)

    @JvmStatic
    fun onDestroy() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_DESTROY)

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        ComboLog.d("onRequestPermissionsResult $requestCode")
        val activity = SDKConfig.instance.activity
        // Each permission result goes to all three handlers in this order, with permissions and
        // grantResults as received, possibly null.
        LaunchHandler.instance.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionWithTips.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        XPermissionV2Utils.onRequestPermissionsResult(activity, requestCode, grantResults)
    }

    @JvmStatic
    fun onConfigurationChanged(newConfig: Configuration) {
        // The argument is evaluated only when there is a launch internal, so the !! throws only
        // then, if no activity is set; otherwise nothing happens.
        ComboInternal.launchInternal()?.onConfigurationChanged(SDKConfig.instance.activity!!, newConfig)
    }

    @JvmStatic
    fun onAttachedToWindow() {
        // Window attach and detach, saved state and back presses are only logged; none reaches
        // LifecycleManager or the modules.
        ComboLog.d("onAttachedToWindow")
    }

    @JvmStatic
    fun onDetachedFromWindow() {
        ComboLog.d("onDetachedFromWindow")
    }

    @JvmStatic
    fun onSaveInstanceState(outState: Bundle?) {
        ComboLog.d("onSaveInstanceState")
    }

    @JvmStatic
    fun onBackPressed() {
        ComboLog.d("onBackPressed")
    }
}
