/*
 * What the SDK does when the server refuses the logged-in account's token: it tells the player once
 * (a one-button box with the server's message); the button clears the login state and runs the
 * caller's follow-up (TokenInvalidActionClickListener). A second refusal while the box is up shows
 * nothing more.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.app.Dialog
import com.landaren.combo.dialog.OneButtonDialog
import com.torvinor.module.platform.utils.PlatformTools
import kotlin.jvm.internal.Ref

object TokenInvalidAction {

    @JvmField
    var showing = false

    @JvmOverloads
    fun invoke(activity: Activity?, msg: String, mismatchCallback: (() -> Unit)? = null) {
        if (activity == null || activity.isFinishing || showing) return
        showing = true
        val dialog = Ref.ObjectRef<Dialog?>()
        dialog.element = OneButtonDialog(
            activity,
            TokenInvalidActionClickListener(dialog, mismatchCallback),
            msg,
            PlatformTools.getString("combo_platform_ensure")
        ).apply {
            setCancelable(false)
            show()
        }
    }
}
