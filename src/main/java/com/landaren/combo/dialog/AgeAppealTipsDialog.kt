/*
 * A dialog showing an AgeAppealTipsDialogLayout (the age-gate refusal with its appeal button); the
 * buttons go to the listener.
 */
package com.landaren.combo.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.landaren.combo.views.AgeAppealTipsDialogLayout
import com.torvinor.support.base.utils.WindowUtils

class AgeAppealTipsDialog(
    context: Context,
    listener: AgeAppealTipsDialogLayout.OnClickListener,
    title: String,
    tip1: String,
    tip2: String,
    underButtonText: String,
    upButtonText: String
) : AlertDialog(context) {

    private val layout = AgeAppealTipsDialogLayout(context, title, tip1, tip2, underButtonText, upButtonText).apply {
        setOnClickListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        window?.let { WindowUtils.onWindowCreate(it) }
    }
}
