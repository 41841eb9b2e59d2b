/*
 * Handles the result of loading a verification web page during payment. Load success and load
 * failure both finish the activity and then report a cancel with the stored message, and a failure
 * first shows a toast. An invalid token passes the cancel step to TokenInvalidAction while the
 * activity is still live. Any other action value has no effect.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager
import kotlin.jvm.functions.Function1

class PayResultWebActionCallback(
    private val activity: Activity,
    private val client: GooglePayClient,
    private val msg: String
) : Function1<VerifyWebManager.LoadWebAction, Unit> {
    override fun invoke(action: VerifyWebManager.LoadWebAction) {
        if (action is VerifyWebManager.LoadWebAction.LoadSuccess) {
            activity.finish()
            client.onCancel(msg)
        } else if (action is VerifyWebManager.LoadWebAction.LoadFailed) {
            ReplaceableUIManager.showToast(PlatformTools.getString("list_token_request_fail"))
            activity.finish()
            client.onCancel(msg)
        } else if (action is VerifyWebManager.LoadWebAction.TokenInvalid) {
            // TokenInvalidAction receives the activity, so it is called only while the activity is
            // neither finishing nor destroyed. The cancel then runs later through
            // PayResultCancelAction.
            if (!activity.isFinishing && !activity.isDestroyed) {
                TokenInvalidAction.invoke(
                    activity,
                    OSTools.getString("token_invalid"),
                    PayResultCancelAction(activity, client, msg)
                )
            } else {
                // The activity is already going away, so the cancel is reported directly and the
                // activity is not finished again.
                client.onCancel(msg)
            }
        }
    }
}
