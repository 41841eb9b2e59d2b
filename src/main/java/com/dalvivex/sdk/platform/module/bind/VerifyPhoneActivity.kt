/*
 * The phone check before an account with a mobile links an email (BindManager.bindEmail): the
 * code sent to the account's mobile is checked on the server, and the ticket this gives opens the
 * email screen, which links the email with it. Sending the code goes through the risk check; a
 * Geetest flow started through startMMT reports back in onSuccess. Closing the screen reports a
 * failed bind.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.module.bind.view.BindEmailLayout
import com.dalvivex.sdk.platform.module.bind.view.VerifyPhoneLayout
import org.json.JSONObject

class VerifyPhoneActivity(sdkActivity: SdkActivity, private val intent: Intent) :
    BaseMvpActivity<VerifyPhonePresenter>(sdkActivity, intent), GeeSubscriber {

    private val mLayout = VerifyPhoneLayout(sdkActivity, false)

    /**
     * Stored by startMMT and read back by getGeeKey with !!, so it has to be set first.
     */
    private var geeJson: JSONObject? = null

    init {
        sdkActivity.setContentView(mLayout)
        mLayout.setMainStyleListener(View.OnClickListener { mPresenter.verify(mLayout.sendCaptchaInput?.text) })
        mLayout.action = object : BindEmailLayout.Action {
            override fun sendCode() = mPresenter.check()

            override fun inputFinish(text: String?) = mPresenter.verify(text)
        }
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)
        mLayout.setCloseOnClickListener(View.OnClickListener {
            BindManager.instance.callbackFailed()
            mSdkActivity.finish()
        })
    }

    override fun getPresenter(): VerifyPhonePresenter = VerifyPhonePresenter(this)

    fun startMMT(gee: JSONObject? = null) {
        geeJson = gee
        GeeManager.getInstance().startFlow()
    }

    override fun getGeeKey(): JSONObject = geeJson!!

    /**
     * The captcha was passed: the code is sent with its result.
     */
    override fun onSuccess(result: String?) {
        if (TextUtils.isEmpty(result)) return
        val geeResult = JSONObject(result!!)
        GeeManager.getInstance().showSuccessDialog()
        mPresenter.sendCaptcha(geeJson?.getString("request_id"), geeResult.getString("geetest_challenge"),
            geeResult.getString("geetest_seccode"), geeResult.getString("geetest_validate"))
    }

    fun getCaptchaSuccess() {
        // Called once the code has been sent; starts the layout's countdown.
        mLayout.startTiming()
    }

    /** The verified phone's ticket goes to the email screen, which links the email with it. */
    fun bindEmail(ticket: String?) {
        val next = Intent(mSdkActivity, SdkActivity::class.java)
        next.putExtra("model", BindEmailActivity::class.java.name)
        next.putExtra("bind_email_source", intent.getIntExtra("bind_email_source", BindEmailActivity.Source.BIND))
        next.putExtra("ticket", ticket)
        next.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        mSdkActivity.finish()
        mSdkActivity.startActivity(next)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }
}
