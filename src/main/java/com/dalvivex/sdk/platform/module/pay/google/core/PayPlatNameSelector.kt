/*
 * Singleton function that returns a PayPlatInfo's name as a CharSequence, the form that
 * joinToString transforms take.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.PayPlatInfo

// 取支付渠道名称
object PayPlatNameSelector : (PayPlatInfo) -> CharSequence {
    override fun invoke(info: PayPlatInfo): CharSequence {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, info) as CharSequence
            }
        }
        // The name is returned unchanged, with no trimming or null fallback.
        return info.name
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
