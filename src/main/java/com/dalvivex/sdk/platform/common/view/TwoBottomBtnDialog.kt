/*
 * The confirm box before a stored account is removed from the account list: a TwoBottomBtnLayout
 * whose buttons report 0 (keep, left) or 1 (remove, right) to OnClick and close the box.
 */
package com.dalvivex.sdk.platform.common.view

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.torvinor.support.base.utils.WindowUtils

class TwoBottomBtnDialog(context: Context, private val onClick: OnClick) : AlertDialog(context) {

    interface OnClick {
        fun onClick(which: Int)
    }

    private val layout = TwoBottomBtnLayout(
        context,
        OSTools.getString("delete_account_notice"),
        OSTools.getString("cancel"),
        OSTools.getString("delete")
    ).apply {
        setAction(object : TwoBottomBtnLayout.Action {
            override fun onLeftClick() {
                dismiss()
                onClick.onClick(0)
            }

            override fun onRightClick() {
                dismiss()
                onClick.onClick(1)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        window?.let { WindowUtils.onWindowCreate(it) }
    }
}
