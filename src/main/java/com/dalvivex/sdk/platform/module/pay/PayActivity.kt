/*
 * Hosts a pass-through payment screen. On its first resume it takes an AbstractPayClient from the
 * launch intent's "pay" extra and hands it to PayPresenter. If that extra is missing or has the
 * wrong type, it finishes the hosting SdkActivity instead. The client is kept until destroy so it
 * can be terminated. Each overridable method first checks m__m and defers to invocationDispatch
 * when its index is redirected.
 */
package com.dalvivex.sdk.platform.module.pay

import android.content.Intent
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient

/**
 * 支付页面
 * 中转页面, 页面启动后不做任何 view 绘制
 */
internal class PayActivity(
    sdkActivity: SdkActivity,
    intent: Intent,
) : BaseMvpActivity<PayPresenter>(sdkActivity, intent) {
    /**
     * Cleared at the end of the first onResume, so later resumes, such as returning from a payment
     * screen, never start a second payment.
     */
    private var pendingIntent: Intent? = intent

    private var payClient: AbstractPayClient? = null

    override fun getPresenter(): PayPresenter {
        m__m?.let {
            if (it.isRedirect(2)) {
                return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as PayPresenter
            }
        }
        return PayPresenter(this)
    }

    override fun onResume() {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                return
            }
        }
        super.onResume()
        val newIntent = pendingIntent ?: return
        val abstractPayClient = newIntent?.getSerializableExtra(
            "pay"
        )
        if (abstractPayClient is AbstractPayClient) {
            payClient = abstractPayClient
            pay(abstractPayClient)
        } else {
            sdkActivity.finish()
        }
        pendingIntent = null
    }

    private fun pay(client: AbstractPayClient) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, client)
                return
            }
        }
        mPresenter.pay(client)
    }

    override fun onDestroy() {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, *ArrayHelper.EMPTY)
                return
            }
        }
        super.onDestroy()
        // Terminates the client stored in onResume; it stays null, and this is skipped, when the
        // extra was missing or of another type.
        payClient?.terminate()
    }

    companion object {
        // Hotfix redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
