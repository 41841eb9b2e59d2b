/*
 * Singleton that turns a session id emitted by the billing flow into
 * PayFlowOutcome.GooglePlayBillingFinished, with the same body as ExternalFinishedOutcomeMapper.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome

// 将 Google Play 结算结果包装为 PayFlowOutcome
object GpbFinishedOutcomeMapper : (String) -> PayFlowOutcome {
    override fun invoke(sessionId: String): PayFlowOutcome {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, sessionId) as PayFlowOutcome
            }
        }
        // There is no validation, so an empty string is wrapped as is.
        return PayFlowOutcome.GooglePlayBillingFinished(sessionId)
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
