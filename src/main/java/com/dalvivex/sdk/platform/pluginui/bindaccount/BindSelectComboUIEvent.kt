/*
 * The popup that binds a guest to an existing account ("Login.OverseaBindAccountPopup"). When the
 * game draws it, its presenter checks the account that a page handed back (a register or a
 * password reset opened from binding): the SDK's bind selection screen opens with that account and
 * checks it there.
 */
package com.dalvivex.sdk.platform.pluginui.bindaccount

import android.content.Intent
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.torvinor.openapi.ComboApplication

abstract class BindSelectComboUIEvent : AbstractComboUIEvent<IUILifecycle>("Login.OverseaBindAccountPopup") {

    companion object {
        val presenter = Presenter()
    }

    class Presenter {
        fun check(username: String?, password: String?) {
            val activity = ComboApplication.getCurrentActivity() ?: return
            val intent = Intent(activity, SdkActivity::class.java)
            intent.putExtra(SdkActivity.MODEL_NAME, "com.dalvivex.sdk.platform.module.bind.BindSelectActivity")
            intent.putExtra("username", username)
            intent.putExtra("password", password)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }

    override fun getLifecyclePresenter(): IUILifecycle = IUILifecycle.NONE
}
