/*
 * A full-screen activity that shows ProtocolLayout as its only view. When m__m redirects index 0,
 * creation is handed over instead.
 */
package com.torvinor.module.ua

import android.os.Bundle
import com.torvinor.module.ua.view.ProtocolLayout
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ProtocolActivity : BaseUIEventActivity() {
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(0)) {
            arrayOfAny.invocationDispatch(0, this, savedInstanceState)
        } else {
            // The theme must come before the base onCreateSafe and the content view for the
            // fullscreen style to apply.
            setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
            super.onCreateSafe(savedInstanceState)
            setContentView(ProtocolLayout(this))
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
