/*
 * Base Activity that, on Android 13 (TIRAMISU) and up, registers a back-gesture callback in
 * onCreate and unregisters it in onDestroy, so that back events reach the overridable
 * onBackInvoked hook. Each method first checks the companion RuntimeDirector. When it is set and
 * isRedirect returns true for that method's index, the call goes to invocationDispatch and the
 * normal body is skipped. finish runs onExitAnim after super.finish, and onExitAnim by default
 * turns off the transition animation.
 */
package com.torvinor.support.base

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class BaseLifeCyleActivity : Activity() {

    /**
     * Keeps the registered instance so onDestroy can unregister that same callback; it stays null
     * below TIRAMISU or when onCreate was redirected.
     */
    @JvmField
    var backCallback: OnBackInvokedCallback? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, savedInstanceState)
                return
            }
        }
        // The reset happens before super.onCreate, so any subclass code that runs after its own
        // super call sees the reset state.
        ScreenUtils.resetCache()
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Inside this lambda, this is the Activity, so a redirect at index 5 receives the
            // Activity as its argument with a null receiver.
            val callback = OnBackInvokedCallback {
                m__m?.let {
                    if (it.isRedirect(5)) {
                        it.invocationDispatch(5, null, this)
                        return@OnBackInvokedCallback
                    }
                }
                onBackInvoked()
                LogUtils.i("onBackInvoked in Activity")
            }
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                callback
            )
            backCallback = callback
        }
    }

    public override fun onDestroy() {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                return
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Null when nothing was registered, in which case there is nothing to unregister.
            backCallback?.let {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(
                    it
                )
            }
        }
        super.onDestroy()
    }

    override fun finish() {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, *ArrayHelper.EMPTY)
                return
            }
        }
        super.finish()
        // Called after super.finish so the pending-transition override applies to this exit.
        onExitAnim()
    }

    open fun onExitAnim() {
        m__m?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, *ArrayHelper.EMPTY)
                return
            }
        }
        // Zero for both the enter and exit animation resources means no transition animation is
        // played.
        overridePendingTransition(0, 0)
    }

    /**
     * 被返回键回调
     */
    open fun onBackInvoked() {
        // Apart from the redirect check, the default does nothing; subclasses override it to
        // handle back.
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, *ArrayHelper.EMPTY)
                return
            }
        }
    }

    companion object {
        // Hotfix patch director; null when no patch is loaded.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
