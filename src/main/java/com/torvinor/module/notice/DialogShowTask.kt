/*
 * A Runnable that shows the NoticeDialog stored as the key of a map entry, so showing the dialog
 * can be posted to run later. A key of any other type throws ClassCastException.
 */
package com.torvinor.module.notice

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class DialogShowTask(private val entry: MutableMap.MutableEntry<*, *>) : Runnable {
    override fun run() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }

        (entry.key as NoticeDialog).show()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
