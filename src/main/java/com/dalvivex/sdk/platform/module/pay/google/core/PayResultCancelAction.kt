/*
 * Zero-argument action that finishes the given activity first and then reports a cancel to the
 * client with the stored message.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import kotlin.jvm.functions.Function0

class PayResultCancelAction(
    private val activity: Activity,
    private val client: GooglePayClient,
    private val msg: String
) : () -> Unit {
    override fun invoke() {
        activity.finish()
        client.onCancel(msg)
    }
}
