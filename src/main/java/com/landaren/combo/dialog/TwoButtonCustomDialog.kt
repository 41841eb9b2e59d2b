/*
 * A dialog showing a TwoButtonCustomDialogLayout; the buttons do what the listener says and do not
 * close it by themselves.
 */
package com.landaren.combo.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.torvinor.support.base.utils.WindowUtils

class TwoButtonCustomDialog(
    context: Context,
    listener: TwoButtonCustomDialogLayout.OnClickListener?,
    title: String,
    tips: CharSequence,
    leftText: String,
    rightText: String
) : AlertDialog(context) {

    private val layout = TwoButtonCustomDialogLayout(context, listener, title, tips, leftText, rightText)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        window?.let { WindowUtils.onWindowCreate(it) }
    }
}
