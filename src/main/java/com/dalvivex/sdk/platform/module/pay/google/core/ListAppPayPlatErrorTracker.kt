/*
 * Side-effect callback that records a tracking event through MDKOSTracker with the shared extra
 * map when listAppPayPlat fails; the Throwable itself is not inspected.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import java.util.HashMap

// listAppPayPlat 请求失败时打点
class ListAppPayPlatErrorTracker(
    private val trackExt: HashMap<String, Any>
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, e)
                return
            }
        }
        // The same fixed arguments and the same map are used for every error.
        MDKOSTracker.trackListAppPayPlat(1, 3, trackExt)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
