/*
 * A full-screen activity whose entire content is an OverseaProtocolLayout, unless a
 * RuntimeDirector in m__m redirects onCreateSafe.
 */
package com.torvinor.module.ua

import android.os.Bundle
import com.torvinor.module.ua.view.OverseaKoreanProtocolLayout as OverseaProtocolLayout
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class OverseaProtocolActivity : BaseUIEventActivity() {
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(0)) {
            arrayOfAny.invocationDispatch(0, this, savedInstanceState)
        } else {
            // The theme is set before super.onCreateSafe and setContentView so that the window is
            // built without an action bar.
            setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
            super.onCreateSafe(savedInstanceState)
            setContentView(OverseaProtocolLayout(this))
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
