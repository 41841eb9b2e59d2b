/*
 * Keeps one process-wide list of IUAModule.IUACallback listeners and lets callers run an action on
 * each listener in registration order. A RuntimeDirector in m__m can redirect each method by its
 * index.
 */
package com.torvinor.module.ua

import com.landaren.combo.interf.IUAModule
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Deprecated("暂无替代，不过不建议新增")
object CallbackManager {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * This is a plain ArrayList, so duplicates are kept: a callback registered twice is invoked
     * twice.
     */
    @JvmField
    val callbackList = ArrayList<IUAModule.IUACallback>()

    fun registerCallback(callback: IUAModule.IUACallback) {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(0)) arrayOfAny.invocationDispatch(
            0,
            this,
            callback
        ) else {
            callbackList.add(callback)
        }
    }


    fun clearCallback() {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(1)) arrayOfAny.invocationDispatch(
            1,
            this,
            ArrayHelper.EMPTY
        ) else {
            callbackList.clear()
        }
    }


    /**
     * forEach walks the live list. An action that registers or clears callbacks during the loop
     * makes the iteration throw ConcurrentModificationException.
     */
    fun callbackInvoke(action: (IUAModule.IUACallback) -> Unit) {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(2)) arrayOfAny.invocationDispatch(
            2,
            this,
            action
        ) else {
            callbackList.forEach { callback ->
                action.invoke(callback)
            }
        }
    }

    /**
     * Told when the agreement screen has gone, with whether it was accepted.
     */
    fun interface ActivityFinishCallback {
        fun onActivityFinish(isAccepted: Boolean)
    }

    private val activityFinishCallbackList = ArrayList<ActivityFinishCallback>()

    fun registerActivityFinishCallback(callback: ActivityFinishCallback) {
        activityFinishCallbackList.add(callback)
    }

    fun clearActivityFinishCallback() {
        activityFinishCallbackList.clear()
    }

    fun activityFinishCallbackInvoke(action: (ActivityFinishCallback) -> Unit) {
        activityFinishCallbackList.toList().forEach(action)
    }
}
