/*
 * Shows a full-screen confirmation dialog whose content is a QRConfirmLayout built at construction
 * time. The init block wires the layout's two button callbacks to lambdas that call this dialog's
 * leftCallback and rightCallback, so callers set those properties on the dialog rather than on the
 * layout. onCreate installs the layout and picks back-key behaviour from canBackCancel, and
 * onBackPressed uses the same flag to decide whether cancelCallback runs. Every accessor and
 * method first asks m__m whether its own index is redirected, and each member here uses a
 * different index.
 */
package com.torvinor.module.platform.view

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class QRConfirmDialog(activity: Activity?, notice: String, riskMsg: String?, leftBtn: String = PlatformTools.getString("combo_platform_cancel"),
                      rightBtn: String = PlatformTools.getString("combo_platform_ensure"), canBackCancel: Boolean = false) : AlertDialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen) {

    companion object {
        // Hotfix redirector; when set, calls are dispatched through it instead of running the body
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Built eagerly with the activity's application context. When activity is null, a null context
     * is passed through to the layout.
     */
    var mLayout : QRConfirmLayout = QRConfirmLayout(activity?.applicationContext, notice, riskMsg, leftBtn, rightBtn)
        get() { return if (m__m != null && m__m!!.isRedirect(0)) {
                m__m!!.invocationDispatch(0, this, *ArrayHelper.EMPTY) as QRConfirmLayout
            } else field
        }
        set(value) { if (m__m != null && m__m!!.isRedirect(1)) {
                m__m!!.invocationDispatch(1, this, value)
            } else field = value
        }

    /**
     * Read in onCreate and onBackPressed; it is set only at construction.
     */
    private var canBackCancel:Boolean = false
    /**
     * Defaults to a no-op, so clicking the left button before a caller assigns this does nothing.
     */
    var leftCallback:  ()->Unit = {}
        get() { return if (m__m != null && m__m!!.isRedirect(2)) {
                m__m!!.invocationDispatch(2, this, *ArrayHelper.EMPTY) as () -> Unit
            } else field
        }
        set(value) { if (m__m != null && m__m!!.isRedirect(3)) {
                m__m!!.invocationDispatch(3, this, value)
            } else field = value
        }
    var rightCallback: ()->Unit = {}
        get() { return if (m__m != null && m__m!!.isRedirect(4)) {
                m__m!!.invocationDispatch(4, this, *ArrayHelper.EMPTY) as () -> Unit
            } else field
        }
        set(value) { if (m__m != null && m__m!!.isRedirect(5)) {
                m__m!!.invocationDispatch(5, this, value)
            } else field = value
        }
    /**
     * Only invoked from onBackPressed, and only when canBackCancel is true. It is never invoked
     * for button clicks.
     */
    var cancelCallback: ()->Unit = {}
        get() { return if (m__m != null && m__m!!.isRedirect(6)) {
                m__m!!.invocationDispatch(6, this, *ArrayHelper.EMPTY) as () -> Unit
            } else field
        }
        set(value) { if (m__m != null && m__m!!.isRedirect(7)) {
                m__m!!.invocationDispatch(7, this, value)
            } else field = value
        }

    init {
        this.canBackCancel = canBackCancel
        // The lambda reads this.leftCallback when a click happens, not when init runs, so a
        // callback assigned after construction still takes effect. The same holds for the right
        // button below.
        this.mLayout.leftCallback = {
            this.leftCallback.invoke()
        }
        this.mLayout.rightCallback = {
            this.rightCallback.invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (m__m != null && m__m!!.isRedirect(8)) {
            m__m!!.invocationDispatch(8, this, savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
            setContentView(this.mLayout)
            // With canBackCancel the back key cancels but a tap outside the content does not.
            // Otherwise setCancelable(false) blocks both.
            if (canBackCancel) {
                setCancelable(true)
                setCanceledOnTouchOutside(false)
            } else {
                setCancelable(false)
            }
            WindowUtils.onWindowCreate(window!!)
        }
    }

    override fun onBackPressed() {
        if (m__m != null && m__m!!.isRedirect(9)) {
            m__m!!.invocationDispatch(9, this, *ArrayHelper.EMPTY)
        } else {
            // super dismisses first when cancelable; cancelCallback then runs only when the back
            // key may cancel the dialog.
            super.onBackPressed()
            if (canBackCancel) {
                cancelCallback.invoke()
            }
        }
    }

    private fun getPx(width: Int): Int {
        return if (m__m != null && m__m!!.isRedirect(10)) {
            m__m!!.invocationDispatch(10, this, width) as Int
        } else {
            ScreenUtils.getDesignPx(context, width)
        }
    }

}
