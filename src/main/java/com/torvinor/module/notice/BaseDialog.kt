/*
 * Full-screen dialog tied to the activity it was built with: it sets up its own window to match
 * that activity and applies the app font to its views. Callers run prepareWindow to make the
 * window transparent, full screen and non-modal for outside touches, and to copy the activity's
 * display cutout mode. In portrait with short-edges cutouts, it later reports the top safe inset
 * through showSafeInsetHeight, which subclasses can override. onStart applies the current font to
 * the whole decor view tree, and hideSystemUI switches to sticky immersive mode. Each method first
 * checks the shared m__m director; if its slot is redirected, the call is handed over and the
 * method's own body is skipped.
 */
package com.torvinor.module.notice

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.WindowManager

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class BaseDialog(private val baseActivity: Activity) : Dialog(
        baseActivity,
        android.R.style.Theme_NoTitleBar_Fullscreen
) {
    /**
     * Returns the director's result when slot 0 is redirected, otherwise the activity passed to
     * the constructor.
     */
    val activity: Activity
        get() {
            val localRuntimeDirector = m__m
            return if (localRuntimeDirector != null && localRuntimeDirector.isRedirect(0)) localRuntimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Activity else baseActivity
        }

    internal fun prepareWindow() {
        val localRuntimeDirector = m__m
        if (localRuntimeDirector != null && localRuntimeDirector.isRedirect(1)) {
            localRuntimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }
        ComboLog.d("Preparing window layout for web view dialog.")
        // The transparent background lets the content define the visible area.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window reach the windows behind
        // it. ADJUST_NOTHING keeps the window from resizing when the soft keyboard opens.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        // Cutout mode exists from API 28; copying the activity's mode makes the dialog lay out
        // around the notch the same way the activity does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = baseActivity.window?.attributes
            val mode: Int? = attributes?.layoutInDisplayCutoutMode
            val lp = window?.attributes
            lp?.layoutInDisplayCutoutMode = mode!!
            window?.attributes = lp
            if (mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES && baseActivity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Posted to the decor view so the insets are read on a later pass of the UI
                // thread, once the window is attached and rootWindowInsets can be non-null.
                window?.decorView?.post {
                    val localRuntimeDirector = m__m
                    if (localRuntimeDirector != null && localRuntimeDirector.isRedirect(5)) {
                        localRuntimeDirector.invocationDispatch(5, null, this)
                        return@post
                    }
                    val displayCutout: DisplayCutout? = window
                            ?.decorView
                            ?.rootWindowInsets
                            ?.displayCutout
                    if (displayCutout == null) {
                        ComboLog.e("cutout==null, is not notch screen")
                    } else {
                        // safeInsetTop is the pixel height the top cutout takes, so a 90 px notch
                        // leads to showSafeInsetHeight(90).
                        val notchHeight: Int = displayCutout.safeInsetTop
                        showSafeInsetHeight(notchHeight)
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses that need the notch height; the base version only logs it.
     */
    open fun showSafeInsetHeight(height: Int) {
        val localRuntimeDirector = m__m
        if (localRuntimeDirector != null && localRuntimeDirector.isRedirect(4)) {
            localRuntimeDirector.invocationDispatch(4, this, height)
            return
        }
        ComboLog.d("show safe inset height :$height")
    }

    override fun onStart() {
        val localRuntimeDirector = m__m
        if (localRuntimeDirector != null && localRuntimeDirector.isRedirect(2)) {
            localRuntimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }
        super.onStart()
        // Runs after super.onStart so the dialog's views exist; the font path and typeface are
        // resolved from the decor view's context on every start.
        val decor: View? = window?.decorView
        decor?.apply {
            val currentFont: String = ComboFontManager.getFontEntirePath(context)
            ComboFontManager.applyFont(decor, currentFont, ComboFontManager.createTypeface(context))
        }
    }

    internal fun hideSystemUI() {
        val localRuntimeDirector = m__m
        if (localRuntimeDirector != null && localRuntimeDirector.isRedirect(3)) {
            localRuntimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }
        // STICKY lets swiped-in system bars hide again on their own, and the LAYOUT flags keep
        // content laid out as if the bars were absent, so it does not jump when they reappear.
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    companion object {
        // Patch redirect hook checked at the start of each method.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
