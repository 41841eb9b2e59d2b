/*
 * Sends payment-related trace events, attaching the current role id and the account type and id to
 * each one.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker

object CommonTracker {

    open class PaymentEvent(type: Int, stage: Int) :
        ComboTraceEvent(1009, "payment", type, stage) {
        companion object {

            const val TYPE_AID_UID_MISMATCH = 1
            const val TYPE_LOGIN_STATE_INVALID = 2

            const val STAGE_DIALOG_REVEAL = 1
            const val STAGE_CLICK_RELOGIN = 2
        }
    }

    fun tracePayment(event: PaymentEvent) {
        // If there is no account module, the account type and id are logged as empty strings
        // rather than null.
        ComboTracker.log(
            event,
            SDKData.getInstance().gameData.roleId,
            MHYCombo.accountModule()?.accountType ?: "",
            MHYCombo.accountModule()?.accountId ?: ""
        )
    }
}
