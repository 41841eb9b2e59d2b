/*
 * Shows a guest-binding tips dialog and keeps one shared instance that remembers the last dialog
 * it showed. getInstance lazily creates that instance. showGuestBindDialog builds a TipsDialog
 * from localized strings and a close icon, stores it in dialog, then shows it, so the close
 * listener can dismiss it later through the same field. Every accessor first checks the
 * RuntimeDirector hook; when that slot redirects, it returns the dispatched result instead of
 * running its own body.
 */
package com.dalvivex.sdk.platform.module.bind

import android.app.Dialog
import android.content.Context

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.TipsDialog
import com.dalvivex.sdk.platform.common.view.TipsLayout
import com.dalvivex.sdk.platform.constants.Icon

class GuestBindManager {
    /**
     * Holds only the most recent dialog, so a second showGuestBindDialog call replaces it.
     */
    var dialog: Dialog? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Dialog?
            } else field
        }
        set(dialog) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, dialog)
                return
            }
            field = dialog
        }

    fun showGuestBindDialog(context: Context) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, context)
            return
        }
        val tv_resgister = OSTools.getString("register_now")
        val tv_login = OSTools.getString("existing_account")
        val close: String = Icon.getIconPath("sdk/image/mdkos/normal/close.png")
        val message: String = OSTools.getString("guest_bind_phone_notice")

        // 关闭弹窗
        val listener1: TipsLayout.TitleClickListener = object : TipsLayout.TitleClickListener {
            override fun onLeft() {}
            override fun onMid() {}
            // Reads dialog at click time rather than capturing it, so it dismisses whatever the
            // field holds then; a null field makes the tap do nothing.
            override fun onRight() {
                dialog?.dismiss()
            }
        }
        // The title texts are empty, and the same two labels go both to MultipleButtonListener and
        // to the buttons, so the listener and the buttons use identical strings.
        val tipsDialog = TipsDialog(context, "", "", close, message, listener1, MultipleButtonListener(tv_resgister, tv_login), tv_resgister, tv_login)
        // Goes through the setter, so a redirected slot 1 decides what is stored.
        dialog = tipsDialog
        tipsDialog.show()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        @Volatile
        @JvmField
        var INSTANCE: GuestBindManager? = null

        //DCL单例，volatile防止指令重排
        public fun getInstance(): GuestBindManager {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                return runtimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY) as GuestBindManager
            }
            var manager = INSTANCE
            // The second null check inside the lock keeps two threads that both saw null from
            // creating two instances.
            if (manager == null) {
                synchronized(this) {
                    manager = INSTANCE
                    if (manager == null) {
                        manager = GuestBindManager()
                        INSTANCE = manager
                    }
                }
            }
            // manager is a local var written inside the lambda, so it cannot be smart-cast; every
            // path above leaves it non-null.
            return manager!!
        }
    }
}
