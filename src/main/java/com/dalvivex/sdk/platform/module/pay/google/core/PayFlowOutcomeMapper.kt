/*
 * Wraps any result string, unchanged and without branching, in a GooglePlayBillingFinished
 * outcome, so no input string is rejected.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import kotlin.jvm.functions.Function1

/**
 * 将结果字符串映射为 PayFlowOutcome。
 */
object PayFlowOutcomeMapper : Function1<String, PayFlowOutcome> {
    override fun invoke(s: String): PayFlowOutcome {
        return PayFlowOutcome.GooglePlayBillingFinished(s)
    }
}
