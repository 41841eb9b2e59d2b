package com.torvinor.forMDKOS.lifecycle.implementation

import com.torvinor.forMDKOS.lifecycle.abstraction.IActivityLifecycle
import com.torvinor.forMDKOS.lifecycle.abstraction.IAppLifecycle
import com.dalvivex.sdk.platform.MiHoYoSDKProxy

/**
 * The Google channel's lifecycle objects: on app forward unfinished orders are retried, on activity
 * destroy the billing agent is released, each after the SDK proxy's own hook.
 */
class GoogleChannelLifecycleFactory {

    fun createActivityLifecycle(): IActivityLifecycle = object : IActivityLifecycle {
        override fun onDestroy() {
            MiHoYoSDKProxy.getInstance().onDestroy(GoogleChannelActivityLifecycleOnDestroyAction)
        }
    }

    fun createAppLifecycle(): IAppLifecycle = object : IAppLifecycle {
        override fun onAppForward() {
            MiHoYoSDKProxy.getInstance().onAppForward(GoogleChannelAppLifecycleOnAppForwardAction)
        }
    }
}
