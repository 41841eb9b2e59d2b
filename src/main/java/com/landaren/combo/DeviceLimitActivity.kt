/*
 * Shows a full-screen DeviceLimitLayout and tells one registered listener when the screen is
 * destroyed before any click was recorded. A static clicked flag decides in onDestroy whether
 * onAbnormalClose fires; onCreateSafe resets it to false and setClick sets it. Each method first
 * asks a RuntimeDirector whether its index is redirected; if so, invocationDispatch handles the
 * call and the method's own body is skipped.
 */
package com.landaren.combo

import android.os.Bundle
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.combo.views.DeviceLimitLayout
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DeviceLimitActivity : BaseUIEventActivity() {
    
    companion object {
        /**
         * Director for the instance methods: index 0 is onCreateSafe and index 1 is onDestroy. The
         * companion methods check their own director with indices 0 to 2, so equal numbers do not
         * clash.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        // 伴生对象自身方法使用的热修复分发器
        private var companionRuntimeDirector: RuntimeDirector? = null

        /**
         * Shared by every instance of the activity, not kept per screen.
         */
        @JvmField
        var clicked = false

        /**
         * Holds a single listener, so registering again replaces the earlier one.
         */
        @JvmField
        var deviceLimitActivityListener: IDeviceLimitActivityListener? = null
        
        fun registerListener(listener: IDeviceLimitActivityListener) {
            val runtimeDirector: RuntimeDirector? = companionRuntimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, listener)
                return
            }
            deviceLimitActivityListener = listener
        }
        
        fun unRegisterListener() {
            val runtimeDirector: RuntimeDirector? = companionRuntimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                return
            }
            deviceLimitActivityListener = null
        }
        
        fun setClick(click: Boolean) {
            val runtimeDirector: RuntimeDirector? = companionRuntimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, click)
                return
            }
            clicked = click
        }
    }
    
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, savedInstanceState)
            return
        }
        super.onCreateSafe(savedInstanceState)
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        // Clears a true value left by an earlier instance, so each new screen starts as not
        // clicked.
        setClick(false)
        setContentView(DeviceLimitLayout(this))
    }
    
    override fun onDestroy() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }
        super.onDestroy()
        // Unless setClick(true) ran before destruction, the close counts as abnormal; nothing is
        // called when no listener is registered.
        if (!clicked) {
            deviceLimitActivityListener?.onAbnormalClose()
        }
    }
}
