/*
 * Handles the single button of a token-invalid dialog: it clears the login state through the
 * internal account module, dismisses the dialog, clears TokenInvalidAction.showing, records a
 * payment tracking event and then runs the optional mismatch callback.
 */
package com.torvinor.module.platform

import android.app.Dialog
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.views.OneButtonDialogView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Ref

internal class TokenInvalidActionClickListener(
    private val dialog: Ref.ObjectRef<Dialog?>,
    private val mismatchCallback: (() -> Unit)?
) : OneButtonDialogView.OnClickListener {
    companion object {
        // Set by the hotfix runtime to redirect calls to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onClick() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, *arrayOf())
            return
        }
        (MHYCombo.accountModule() as IAccountModuleInternal).invalidLoginState()
        // The dialog is read through the shared Ref.ObjectRef at click time, so a dialog stored
        // after this listener was built is still dismissed, and a null element is skipped.
        dialog.element?.dismiss()
        TokenInvalidAction.showing = false

        CommonTracker.tracePayment(
            CommonTracker.PaymentEvent(
                2,
                2
            )
        )
        mismatchCallback?.invoke()
    }
}
