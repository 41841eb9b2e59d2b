/*
 * Shows a short toast with the given text on the main thread, from any thread. Empty text shows
 * nothing.
 */
package com.landaren.combo.support

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.torvinor.openapi.ComboApplication

object ToastUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun show(text: String?) {
        if (text.isNullOrEmpty()) {
            return
        }
        mainHandler.post { Toast.makeText(ComboApplication.getContext(), text, Toast.LENGTH_SHORT).show() }
    }
}
