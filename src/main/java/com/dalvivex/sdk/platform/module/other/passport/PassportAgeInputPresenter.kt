package com.dalvivex.sdk.platform.module.other.passport

import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction

/**
 * The birthday picker of the passport age gate. A login that waits for the picker leaves its
 * continuation here; the picker's ticket update hands it the outcome and clears it.
 */
class PassportAgeInputPresenter {
    companion object {
        var callback: ((AgeVerifyAction) -> Unit)? = null
            @JvmName("callbackValue") get
            @JvmName("callbackValue") set

        @JvmStatic
        fun setCallback(callback: (AgeVerifyAction) -> Unit) {
            this.callback = callback
        }
    }
}
