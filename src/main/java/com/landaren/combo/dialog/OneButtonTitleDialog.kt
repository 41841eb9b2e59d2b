/*
 * A dialog showing a OneButtonTitleDialogLayout: a title, a text and one button whose click goes to
 * the listener.
 */
package com.landaren.combo.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.landaren.combo.views.OneButtonTitleDialogLayout
import com.torvinor.support.base.utils.WindowUtils

class OneButtonTitleDialog(
    context: Context,
    title: String,
    content: String,
    buttonText: String,
    listener: OneButtonTitleDialogLayout.OnClickListener
) : AlertDialog(context) {

    private val layout = OneButtonTitleDialogLayout(context, title, content, buttonText, listener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        window?.let { WindowUtils.onWindowCreate(it) }
    }
}
