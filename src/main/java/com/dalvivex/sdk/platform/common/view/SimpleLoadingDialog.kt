/*
 * Shows a dialog styled by R.style.SimpleLoadingDialog, with an AutoLoginNoticeNewLayout as
 * content, that a touch outside does not cancel. onCreate keeps the window non-focusable and, on
 * API 28 and up, lets it draw into short-edge cutouts. It then registers a show listener that sets
 * immersive full-screen flags and makes the window focusable again. Either step can go to m__m's
 * invocationDispatch under index 0 or 1.
 */
package com.dalvivex.sdk.platform.common.view

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.module.login.view.AutoLoginNoticeNewLayout

class SimpleLoadingDialog(context: Context) : Dialog(context, R.style.SimpleLoadingDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        m__m?.takeIf { it.isRedirect(0) }?.let {
            it.invocationDispatch(0, this, savedInstanceState)
            return
        }

        super.onCreate(savedInstanceState)
        setContentView(AutoLoginNoticeNewLayout(context))
        // Cleared at the end of the show listener, so the window becomes focusable only after the
        // system UI flags are applied.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window?.attributes
            attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = attributes
        }
        setCanceledOnTouchOutside(false)
        setOnShowListener { dialogInterface ->
            m__m?.takeIf { it.isRedirect(1) }?.let {
                // Dispatched with a null receiver, passing the dialog and the interface as
                // arguments.
                it.invocationDispatch(1, null, this, dialogInterface)
                return@setOnShowListener
            }

            this.window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                )

            this.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
