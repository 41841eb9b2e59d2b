/*
 * Shows a modal alert dialog whose only content is an EnsureTwoBtnLayout built from the notice and
 * the two button labels. Clicks in that layout are forwarded to this dialog's leftCallback and
 * rightCallback, which callers set after construction. The back key calls cancelCallback.
 */
package com.torvinor.module.platform.view

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.ViewGroup

import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils

class EnsureTwoBtnDialog(
    activity: Activity?,
    notice: String,
    leftBtn: String = PlatformTools.getString("combo_platform_cancel"),
    rightBtn: String = PlatformTools.getString("combo_platform_ensure"),
    private val canBackCancel: Boolean = false
) : AlertDialog(activity) {

    var mLayout = EnsureTwoBtnLayout(activity?.applicationContext, notice, leftBtn, rightBtn).apply {
        // These lambdas read the dialog's properties when a click happens, so callbacks assigned
        // after construction still take effect.
        leftCallback = { this@EnsureTwoBtnDialog.leftCallback() }
        rightCallback = { this@EnsureTwoBtnDialog.rightCallback() }
    }
    var leftCallback: () -> Unit = {}

    var rightCallback: () -> Unit = {}

    var cancelCallback: () -> Unit = {}

    private fun getPx(pxValue: Int): Int = ScreenUtils.getDesignPx(context, pxValue)

    override fun onBackPressed() {
        super.onBackPressed()
        cancelCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mLayout)
        // Back can dismiss the dialog only when canBackCancel is true. Touching outside never
        // dismisses it.
        if (canBackCancel){
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        }else{
            setCancelable(false)
        }

        WindowUtils.onWindowCreate(window!!)
        // The width is 650 design units converted by ScreenUtils, and the height follows the
        // content.
        window!!.setLayout(getPx(650), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
