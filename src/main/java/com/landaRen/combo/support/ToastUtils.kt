/*
 * Shows a short system toast with the SDK's application context, on the main thread whatever
 * thread asks. Empty texts show nothing.
 */
package com.landaren.combo.support

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.torvinor.openapi.ComboApplication

object ToastUtils {

    @JvmStatic
    fun show(text: String?) {
        if (TextUtils.isEmpty(text)) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ComboApplication.getContext(), text, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { show(text) }
        }
    }
}
