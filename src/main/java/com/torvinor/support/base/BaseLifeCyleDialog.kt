/*
 * Abstract Dialog base that, on Android 13 and up, registers a back-invoked callback each time the
 * dialog starts and unregisters it when it stops, so the callback is live only between onStart and
 * onStop. Back events are sent to the abstract onBackInvoked, which each subclass implements. Each
 * method first checks the companion RuntimeDirector and skips its body when isRedirect is true for
 * its index.
 */
package com.torvinor.support.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.window.OnBackInvokedCallback
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class BaseLifeCyleDialog(context: Context, themeResId: Int) : Dialog(
    context, themeResId
) {
    /**
     * Replaced on every onStart, and onStop unregisters whichever instance is stored here, so each
     * start/stop cycle uses a fresh callback.
     */
    @JvmField
    var backCallback: OnBackInvokedCallback? = null

    public override fun onStart() {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                return
            }
        }
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val callback = OnBackInvokedCallback {
                m__m?.let {
                    if (it.isRedirect(2)) {
                        // Here this is the dialog, passed as the only argument with a null
                        // receiver.
                        it.invocationDispatch(2, null, this)
                        return@OnBackInvokedCallback
                    }
                }
                onBackInvoked()
                LogUtils.i("onBackInvoked in Dialog")
            }
            // The priority 0 equals OnBackInvokedDispatcher.PRIORITY_DEFAULT, the same priority
            // the Activity base uses.
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                0,
                callback
            )
            backCallback = callback
        }
    }

    public override fun onStop() {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                return
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback?.let {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(
                    it
                )
            }
        }
        super.onStop()
    }

    /**
     * 实现这个函数来处理返回键事件，不可以兼容TIRAMISU以下版本，需按需书写
     */
    abstract fun onBackInvoked()

    companion object {
        // Hotfix patch director; null when no patch is loaded.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
