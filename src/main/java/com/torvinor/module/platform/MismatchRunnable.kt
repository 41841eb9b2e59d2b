package com.torvinor.module.platform

import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModuleInternal

/**
 * Runs once the account-mismatch alert has closed: clears the login state, so the game logs in
 * again with the account the payment is for.
 */
internal class MismatchRunnable : Runnable {
    override fun run() {
        (MHYCombo.accountModule() as? IAccountModuleInternal)?.invalidLoginState()
    }
}
