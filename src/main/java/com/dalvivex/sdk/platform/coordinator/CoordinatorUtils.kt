/*
 * Maps SDK activities and the current foreground activity onto replaceable UI events. Activity
 * callbacks (result, destroy, back press) are forwarded to the event registered for that screen,
 * and the same object also resolves UI elements, a GeeManagerControl and the login platform list.
 * Each public method first checks m__m: when it is set and isRedirect returns true for that
 * method's index, invocationDispatch supplies the result and the body below is skipped. Mapping an
 * activity to an event goes only through getUIElementIdViaInstance, so the three tryNotify methods
 * return false, with no side effect, for any activity it does not know.
 */
package com.dalvivex.sdk.platform.coordinator

import android.content.Intent

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.BaseActivity

object CoordinatorUtils {
    /**
     * Shared by every method in this object; while it is null, every method runs its own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    private fun getUIElementIdViaInstance(activity: BaseActivity): String? {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null) {
            val i = 3 or 0
            if (runtimeDirector2.isRedirect(9)) {
                return runtimeDirector2.invocationDispatch(9, this, activity) as String?
            }
        }
        // Matches on the runtime class's fully qualified name, so a subclass of a listed activity
        // yields null and is not forwarded.
        return when (activity::class.java.name) {
            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity" -> "Login.OverseaAccountLogin"
            "com.dalvivex.sdk.platform.module.login.AutoLoginNoticeActivity" -> "Common.Loading"
            else -> null
        }
    }

    fun tryNotifyEventsOnActivityResult(
        activity: BaseActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null) {
            if (runtimeDirector2.isRedirect(2)) {
                return runtimeDirector2.invocationDispatch(2, this, activity, Integer.valueOf(requestCode), Integer.valueOf(resultCode), data) as Boolean
            }
        }
        // A null id ends the call here with false; the event is looked up and notified only for
        // mapped activities.
        val elementId = getUIElementIdViaInstance(activity) ?: return false
        ReplaceableUIManager.getInterfaceEvent(elementId).onActivityResult(requestCode, resultCode, data)
        return true
    }

    /**
     * 用于activity实现的view在被销毁时 组件通知UIEvent
     */
    fun tryNotifyEventsOnActivityDestroy(activity: BaseActivity): Boolean {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null) {
            if (runtimeDirector2.isRedirect(1)) {
                return runtimeDirector2.invocationDispatch(1, this, activity) as Boolean
            }
        }
        val elementId = getUIElementIdViaInstance(activity) ?: return false
        // Unlike the result and back-press paths, a null event lookup is tolerated here and
        // reported as false.
        val event = ReplaceableUIManager.getInterfaceEvent(elementId) ?: return false
        // The event is taken off UIStack before onDestroyed runs, so it is already gone from the
        // stack while its destroy handler executes.
        UIStack.remove(event)
        event.onDestroyed()
        return true
    }

    fun tryNotifyEventsOnBackpress(activity: BaseActivity): Boolean {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null) {
            if (runtimeDirector2.isRedirect(0)) {
                return runtimeDirector2.invocationDispatch(0, this, activity) as Boolean
            }
        }
        val elementId = getUIElementIdViaInstance(activity) ?: return false
        ReplaceableUIManager.getInterfaceEvent(elementId).onBackPressed()
        return true
    }

    fun isUIEventNative(eventId: String): Boolean {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null) {
            if (runtimeDirector2.isRedirect(3)) {
                return runtimeDirector2.invocationDispatch(3, this, eventId) as Boolean
            }
        }
        // Also true when the lookup returns null, because null is not an instance of
        // BridgeProxyUIEvent.
        return ReplaceableUIManager.getInterfaceEvent(eventId) !is BridgeProxyUIEvent
    }

    fun getCurrentActivityModel(): BaseActivity? {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null) {
            if (runtimeDirector2.isRedirect(4)) {
                return runtimeDirector2.invocationDispatch(4, this, *ArrayHelper.EMPTY) as BaseActivity?
            }
        }
        // Only an SdkActivity hosts a model; any other activity, or none, gives null.
        val currentActivity = ComboApplication.getCurrentActivity()
        if (currentActivity is SdkActivity) {
            return currentActivity.getBaseModel()
        }
        return null
    }

    fun finishSDKActivity() {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null) {
            if (runtimeDirector2.isRedirect(5)) {
                runtimeDirector2.invocationDispatch(5, this, *ArrayHelper.EMPTY)
                return
            }
        }
        val currentActivity = ComboApplication.getCurrentActivity()
        // A null current activity is ignored silently, while a non-SdkActivity is left running and
        // only logged.
        if (currentActivity != null) {
            if (currentActivity is SdkActivity) {
                currentActivity.finish()
            } else {
                LogUtils.w("avoid finishing a non-sdk type class, skipped")
            }
        }
    }

    fun getTopMostGeeManagerControl(): GeeManagerControl {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null) {
            if (runtimeDirector2.isRedirect(6)) {
                return runtimeDirector2.invocationDispatch(6, this, *ArrayHelper.EMPTY) as GeeManagerControl
            }
        }
        // Checked in order: the activity itself wins over its model, and when neither implements
        // GeeManagerControl a fallback wrapping the activity (possibly null) is returned, so the
        // result is never null.
        val currentActivity = ComboApplication.getCurrentActivity()
        if (currentActivity is GeeManagerControl) {
            return currentActivity
        }
        if ((currentActivity is SdkActivity) && (currentActivity.getBaseModel() is GeeManagerControl)) {
            return currentActivity.getBaseModel() as GeeManagerControl
        }
        return GeeManagerControlFallback(currentActivity)
    }

    fun getElementById(elementId: String): ComboElement {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null) {
            if (runtimeDirector2.isRedirect(7)) {
                return runtimeDirector2.invocationDispatch(7, this, elementId) as ComboElement
            }
        }
        // An id such as "Login.SuccessTip.Tip" splits into three parts; the first two,
        // "Login.SuccessTip", name the event whose elements manager is then searched with the full
        // id. Any other part count throws IllegalArgumentException.
        val elementIdCtx = elementId.split(".")
        if (elementIdCtx.size != 3) {
            throw IllegalArgumentException("invalid elementId format: $elementId")
        }
        return ReplaceableUIManager.getInterfaceEvent(elementIdCtx[0] + "." + elementIdCtx[1]).elementsManager().getElement(elementId)
    }

    fun calculateLoginPlatforms(): List<String> {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null) {
            if (runtimeDirector2.isRedirect(8)) {
                return runtimeDirector2.invocationDispatch(8, this, *ArrayHelper.EMPTY) as List<String>
            }
        }
        // The guest entry "ts" comes first when enabled, followed by the configured platforms in
        // their order. With more than three entries, "more" is inserted at index 2: ts, A, B, C
        // becomes ts, A, more, B, C. A list of exactly three entries is left unchanged.
        val platformList = ArrayList<String>()
        if (SdkConfig.getInstance().getInitConfig().supportGuestLogin()) {
            platformList.add("ts")
        }
        platformList.addAll(SdkConfig.getInstance().getInitConfig().supportOtherLogin())
        if (platformList.size > 3) {
            platformList.add(2, "more")
        }
        return platformList
    }
}
