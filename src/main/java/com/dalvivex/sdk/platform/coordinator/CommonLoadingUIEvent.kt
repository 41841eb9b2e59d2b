/*
 * The auto-login loading ("Common.Loading"): shown while a stored account is verified. Its
 * presenter drives the verification; on the passport path it is the passport presenter. startVerify
 * starts it on the main thread once the loading UI is up.
 */
package com.dalvivex.sdk.platform.coordinator

import android.os.Handler
import android.os.Looper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.login.AutoLoginNoticePresenter
import com.dalvivex.sdk.platform.module.login.passport.PassportAutoLoginNoticePresenter
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager

abstract class CommonLoadingUIEvent : AbstractComboUIEvent<AutoLoginNoticePresenter>("Common.Loading") {

    companion object {
        /**
         * The registered event's presenter; without a registered loading event, a new one.
         */
        @JvmStatic
        val presenter: AutoLoginNoticePresenter
            get() {
                val event = ReplaceableUIManager.getInterfaceEvent("Common.Loading")
                return if (event is CommonLoadingUIEvent) event.getLifecyclePresenter() else CommonLoadingLifecyclePresenterProvider()
            }

        @JvmStatic
        fun startVerify() {
            SdkConfig.getInstance().accountAutoLogin = true
            Handler(Looper.getMainLooper()).post(CommonLoadingStartVerifyTask)
        }
    }

    private val lifecyclePresenterLazy: Lazy<AutoLoginNoticePresenter> = lazy {
        if (PassportOSHelper.isOpenPassport()) {
            PassportAutoLoginNoticePresenter().apply { onCreate() }
        } else {
            CommonLoadingLifecyclePresenterProvider()
        }
    }

    override fun getLifecyclePresenter(): AutoLoginNoticePresenter = lifecyclePresenterLazy.value
}
