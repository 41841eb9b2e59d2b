/*
 * Secondary login screen opened by the More button, built from big login cards. Its key list is
 * the guest key ts when guest login is enabled, followed by the configured other logins. When that
 * list has more than three entries, its first two are dropped, and if no recognised key remains
 * the screen finishes at once. Back navigation leads to AccountLoginActivity.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.module.login.view.MoreLoginLayout

class MoreLoginActivity
constructor(sdkActivity: SdkActivity, intent: Intent) : FlexibleLoginActivity<MoreLoginActivity, AccountLoginPresenter>(sdkActivity, intent) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        // Type 1 selects the big card template.
        val layouts = getLoginSelectLayouts(1)
        if (layouts.isNotEmpty()) {
            sdkActivity.setContentView(MoreLoginLayout(sdkActivity, true, layouts))
        } else {
            finish()
        }
    }

    override fun getPresenter(): AccountLoginPresenter {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as AccountLoginPresenter
        }
        // Reuses the presenter held by AccountLoginComboUIEvent instead of creating one, and
        // throws if none is held.
        return AccountLoginComboUIEvent.presenter
    }

    override fun getPlatforms(): List<String>? {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            @Suppress("UNCHECKED_CAST")
            return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as List<String>?
        }
        val noDeleteLayouts = mutableListOf<String>()
        if (SdkConfig.getInstance().initConfig.supportGuestLogin()) {
            noDeleteLayouts.add("ts")
        }
        noDeleteLayouts += SdkConfig.getInstance().initConfig.supportOtherLogin()
        // Example: guest enabled with other logins gl, fb and tw gives [ts, gl, fb, tw], size 4,
        // so ts and gl are removed, leaving [fb, tw]; with exactly three entries nothing is
        // removed.
        if (noDeleteLayouts.size > 3) { // 超过3个时去掉前两个
            noDeleteLayouts.removeAt(0)
            noDeleteLayouts.removeAt(0)
        }
        return noDeleteLayouts
    }

    override fun getBackModel(): String? {
        val director = m__m
        return if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String?
        } else AccountLoginActivity::class.java.name
    }

}
