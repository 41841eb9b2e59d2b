/*
 * Reads, checks and clears the primary clipboard clip for callers that answer through
 * IInvokeCallback. Each operation first checks the "disable_pasteboard" prod config and does
 * nothing else when it is set. The checker and the reader both report -1 for a missing clipboard,
 * an empty clip, an unsupported type or an exception. Clearing reports nothing either way.
 */
package com.torvinor.framework.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.config.ConfigCenter

object ClipboardUtils {
    @JvmField
    val supportTypes = setOf("text/plain", "text/html")

    fun checkPasteBoardType(callback: IInvokeCallback) {
        if (disablePasteBoard()) {
            callback.callback(-1, "")
            return
        }
        val context = ComboApplication.getContext()
        try {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            cm?.primaryClipDescription?.let {
                val mimeType = it.getMimeType(0)
                LogUtils.i("clipboard type: $mimeType")
                // Any other first type, a null manager or a null description falls through to the
                // -1 below.
                if (supportTypes.contains(mimeType)) {
                    callback.callbackSuccess("")
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callback.callback(-1, "")
    }

    fun getPasteBoardText(callback: IInvokeCallback) {
        if (disablePasteBoard()) {
            callback.callback(-1, "")
            return
        }
        val context = ComboApplication.getContext()
        try {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            if (cm == null || !cm.hasPrimaryClip()) {
                LogUtils.i("clipboard has null")
                callback.callback(-1, "")
                return
            }
            // Only the first item is read, trying plain text, then HTML text, then a URI.
            val cd = cm.primaryClip?.getItemAt(0)
            cd?.text?.let {
                callback.callbackSuccess("", it.toString())
                return
            }
            cd?.htmlText?.let {
                callback.callbackSuccess("", it.toString())
                return
            }
            val mimeType = cm.primaryClipDescription?.getMimeType(0)
            if (supportTypes.contains(mimeType)) {
                // A URI is used only when the first MIME type is supported; coerceToText turns its
                // content into text, and null text becomes "".
                if (cd?.uri != null) {
                    val txt = cd.coerceToText(context)?.toString() ?: ""
                    callback.callbackSuccess("", txt)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callback.callback(-1, "")
    }

    fun clearPasteBoardText() {
        if (disablePasteBoard()) {
            return
        }
        val context = ComboApplication.getContext()
        try {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            if (Build.VERSION.SDK_INT >= 28) {
                cm?.clearPrimaryClip()
                LogUtils.i("clipboard clear")
            } else {
                val clipData = ClipData.newPlainText("EmptyClipContent", "")
                cm?.setPrimaryClip(clipData)
                LogUtils.i("clipboard set empty")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun disablePasteBoard(): Boolean {
        val vale = ConfigCenter.prodConfig().config["disable_pasteboard"]
        // toString lets both a Boolean true and the string "true" disable access; a missing key
        // leaves the clipboard enabled.
        return vale?.toString() == "true"
    }
}
