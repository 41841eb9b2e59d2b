/*
 * Shows an email binding screen: the user requests a mail code, passes a slider verification, then
 * binds with the code. Entering the email or tapping send leads to checkMMTToggle and
 * presenter.check. startMMT stores the challenge and starts GeeManager. onSuccess sends the
 * captcha request with the verification fields, and getCaptchaSuccess starts the resend countdown.
 * Confirming calls bindEmail, which creates a ticket or binds directly. The bind_email_source
 * extra sets the skip view and what closing does.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.bind.view.BindEmailLayout
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.SelectUiActivity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import org.json.JSONObject

/**
 *
 * @function  绑定邮件
 */
class BindEmailActivity(sdkActivity: SdkActivity,intent:Intent) : BaseMvpActivity<BindEmailPresenter>(sdkActivity,intent), GeeSubscriber {
    private var mLayout: BindEmailLayout
    /**
     * Stored by startMMT and read back by getGeeKey with !!, so it has to be set first.
     */
    private var geeJson:JSONObject? = null
    /**
     * Guards the close handler so the login result or afterLogin is triggered only once, even on
     * repeated taps.
     */
    private var isClosed = false
    /**
     * Values of the bind_email_source extra; a missing extra counts as BIND.
     */
    object Source {
        const val DEVICE_REMIND = 1
        const val BIND = 2
    }
    init{
       val source = intent.getIntExtra("bind_email_source",Source.BIND)
        ComboLog.d("BindEmailActivity source ${source.toString()}")
        // For BIND the skip view is hidden only when disable_email_bind_skip is the Boolean true;
        // a String "true" or a missing key leaves it shown. DEVICE_REMIND always shows it.
        mLayout = if (source == Source.BIND) {
            var isShowSkipView = true
            if (ConfigCenter.prodConfig().config.containsKey("disable_email_bind_skip") && ConfigCenter.prodConfig().config["disable_email_bind_skip"] is Boolean) {
                isShowSkipView = !(ConfigCenter.prodConfig().config["disable_email_bind_skip"] as Boolean )
            }
            BindEmailLayout(sdkActivity,isShowSkipView)
        } else BindEmailLayout(sdkActivity, true)

        sdkActivity.setContentView(mLayout)
        MDKOSTracker.trackBind(1, 8)
        // The listener captures this ticket; a null or empty ticket makes bindEmail create one
        // first.
        val ticket = intent.getStringExtra("ticket")
        mLayout.setMainStyleListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                bindEmail(mLayout.emailInput?.text,mLayout.sendCaptchaInput?.text,ticket)
            }
        } )
        mLayout.action = object : BindEmailLayout.Action{
            override fun inputFinish(text: String?) {
                checkMMTToggle(text)
            }

            override fun sendCode() {
                checkMMTToggle(mLayout.emailInput?.text)
            }

        }
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)
        mLayout.setCloseOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isClosed) {
                    if (source == Source.BIND) {
                        // Saves the close time under a key built from the current account's uid,
                        // then finishes and reports the login result with false.
                        PreferenceTools.saveLong(mSdkActivity, "oversea_bind_email_dialog_time_" + SdkConfig.getInstance().currentAccountEntity.uid, System.currentTimeMillis())
                        sdkActivity.finish()
                        LoginManager.getInstance().loginResult(SdkConfig.getInstance().currentAccountEntity.uid,SdkConfig.getInstance().currentAccountEntity.token,false,SdkConfig.getInstance().currentAccountEntity.country)
                    } else {
                        // DEVICE_REMIND does not finish the activity here and hands control to
                        // afterLogin instead.
                        MDKOSTracker.trackBind(3, 16)
                        LoginManager.getInstance().afterLogin(false,false,false,SdkConfig.getInstance().currentAccountEntity,null,null)
                    }
                    isClosed = true
                }
            }

        })



    }

    override fun getBackModel() = SelectUiActivity::class.java.name

    fun startMMT(gee:JSONObject?=null) {
        geeJson = gee
        GeeManager.getInstance().startFlow()
    }

    override fun getGeeKey(): JSONObject {
        return geeJson!!
    }

    override fun getPresenter(): BindEmailPresenter {
        return  BindEmailPresenter(this)
    }

    /**
     * @param   email
     * @function  发送邮件验证码
     */
    private fun checkMMTToggle(email: String?) {
        // An empty email stops the captcha request with a toast.
        if(TextUtils.isEmpty(email)){
            ToastUtils.show(OSTools.getString("email_empty"))
            return
        }
        mPresenter.check(email!!)
    }

    fun bindEmail(email: String?,captcha: String?,ticket: String?){
        if(TextUtils.isEmpty(email)){
            ToastUtils.show(OSTools.getString("email_empty"))
            return
        }
        if(TextUtils.isEmpty(captcha)){
            ToastUtils.show(OSTools.getString("captcha_mail_empty"))
            return
        }
        // The code must be exactly 6 characters, so "12345" is rejected; the characters themselves
        // are not checked.
        if(captcha?.length != 6 ){
            ToastUtils.show(OSTools.getString("invaild_mail_captcha"))
            return
        }
        // Without a ticket, the presenter creates one from email and code; otherwise it binds with
        // the given ticket.
        if(TextUtils.isEmpty(ticket)) {
            mPresenter.createTicket(email!!,captcha!!)
        }else{
            mPresenter.bindEmail(true,ticket!!,email!!,captcha!!)
        }
    }

    fun getCaptchaSuccess() {
        // Called once the code has been sent; starts the layout's countdown.
        mLayout.startTiming()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }



    /**
     * 滑动验证成功
     */
    override fun onSuccess(result: String?) {
        if(TextUtils.isEmpty(result)) return
        val jsobj = JSONObject(result!!)
        GeeManager.getInstance().showSuccessDialog()
        // The email is read from the input again at this point, so an edit made during
        // verification is what gets sent.
        mPresenter.sendCaptcha(mLayout.emailInput?.text,geeJson?.getString("request_id"),
            jsobj.getString("geetest_challenge"),jsobj.getString("geetest_seccode"),jsobj.getString("geetest_validate"))
    }

}
