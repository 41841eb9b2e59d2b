/*
 * Runs the new-device verification screen. init checks the grant way from the intent and the
 * temporary account, then builds DeviceGrantView and wires its actions. Sending a code goes to the
 * presenter's check; submitting the input goes to grant. A Geetest flow started through startMMT
 * reports back in onSuccess, which hands the captcha result to preGrant. Switching between email
 * and mobile verification relaunches SdkActivity with the other way. getBackModel decides which
 * screen the back action opens.
 */
package com.dalvivex.sdk.platform.module.other

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.openapi.ComboApplication
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.other.view.DeviceGrantView
import org.json.JSONObject

class DeviceGrantActivity(
        sdkActivity: SdkActivity,
        intent: Intent
) : BaseMvpActivity<DeviceGrantPresenter>(sdkActivity, intent), GeeSubscriber {

    override fun getPresenter(): DeviceGrantPresenter {
        return DeviceGrantPresenter(this)
    }

    /**
     * grantWay stays empty unless init passes validation. geeJson is set by startMMT and later
     * read by onSuccess and getGeeKey.
     */
    private var mLayout: DeviceGrantView? = null
    private var grantWay: String = ""
    private var geeJson: JSONObject? = null

    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }

    /**
     * On the mobile-binding way, if the account has an email, back reopens this screen in email
     * mode with switching allowed. backIntent is only created when it is null. Otherwise back
     * opens SelectUiActivity when any stored account of type 2 or 3 exists; with a count of 0 it
     * opens AccountLoginActivity.
     */
    override fun getBackModel(): String {
        val config = SdkConfig.getInstance()
        val account = config.tempAccountEntity
        return if (grantWay == "Way_BindMobile"
                && account != null && !TextUtils.isEmpty(account.email)) {
            if (backIntent == null) {
                backIntent = Intent()
                backIntent!!.putExtra("device_grant_way", "Way_Email")
                backIntent!!.putExtra("device_grant_switchable", true)
            }
            "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity"
        } else {
            val count = AccountEntityDaoImpl().countByTypes(2, 3)
            if (count > 0) "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
            else "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
        }
    }

    init {
        // Tracking runs before validation, so it is recorded even when the screen finishes at
        // once.
        trackNewDeviceEmailReveal()
        val grantWay = intent.getStringExtra("device_grant_way")
        val switchable = intent.getBooleanExtra("device_grant_switchable", false)
        val config = SdkConfig.getInstance()
        val account = config.tempAccountEntity
        // A missing way or a missing temporary account closes the activity and reports login
        // failure code -12 instead of showing the view.
        if (TextUtils.isEmpty(grantWay) || account == null) {
            mSdkActivity.finish()
            LoginManager.getInstance().loginFailed(
                    -12,
                    "grantWay($grantWay) or account is null"
            )
        } else {
            this.grantWay = grantWay ?: ""
            mLayout = DeviceGrantView(sdkActivity, this.grantWay, switchable)
            sdkActivity.setContentView(mLayout)

            mLayout?.setMainStyleListener(View.OnClickListener {
                mPresenter.grant(mLayout?.sendCaptchaInput?.text, account, this.grantWay)
            })
            mLayout?.action = object : DeviceGrantView.Action {
                // Here grantWay is the local value from the intent, not the field. Way_Email
                // becomes Way_BindMobile and the reverse; any other value yields an empty way.
                // Switching back is offered again only when the account has both an email and a
                // mobile.
                override fun switch_() {
                    // toggle between email and mobile verification
                    var newWay = ""
                    if (TextUtils.equals(grantWay, "Way_Email")) {
                        newWay = "Way_BindMobile"
                    } else if (TextUtils.equals(grantWay, "Way_BindMobile")) {
                        newWay = "Way_Email"
                    }
                    val switchable = !TextUtils.isEmpty(account.email) && !TextUtils.isEmpty(account.mobile)
                    switch(newWay, switchable)
                }

                override fun inputFinish(input: String?) {
                    // The `!!` holds because init only reaches this branch when the intent's way
                    // is non-empty.
                    mPresenter.grant(input, account, grantWay!!)
                }

                override fun sendCode() {
                    mPresenter.check(
                            account.email,
                            account.mobile,
                            grantWay!!
                    )
                }
            }

            // setup gee_sdk
            GeeManager.getInstance().configGee(mSdkActivity as Activity)
            // Registers this activity as a GeeSubscriber so that it receives onSuccess; onDestroy
            // unregisters it through GeeManager.
            GeeManager.getInstance().add(this)

            mLayout?.setCloseOnClickListener(CloseOnClickListener(
                    intent
            ))
        }
    }

    private fun trackNewDeviceEmailReveal() {
        MDKTracker.traceVerify(1, 1)
    }

    /**
     * Starts a new SdkActivity on this model from the current activity. NEW_TASK allows starting
     * from any context, and CLEAR_TOP removes activities above an existing SdkActivity instance.
     */
    private fun switch(way: String, switchable: Boolean) {
        val activity = ComboApplication.getCurrentActivity()

        val intent = Intent(activity, SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity")
        intent.putExtra("device_grant_way", way)
        intent.putExtra("device_grant_switchable", switchable)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
    }

    /**
     * Empty results are ignored. challenge, seccode and validate must all be present, or getString
     * throws. The request id comes from the geeJson stored by startMMT and is null if none was
     * stored.
     */
    override fun onSuccess(geeResultJson: String?) {
        if (TextUtils.isEmpty(geeResultJson)) {
            return
        }

        val geeResult = JSONObject(geeResultJson!!)
        GeeManager.getInstance().showSuccessDialog()
        val config = SdkConfig.getInstance()
        val account = config.tempAccountEntity
        account?.let {
            mPresenter.preGrant(account, grantWay, geeJson?.getString("request_id"),
                geeResult.getString("geetest_challenge"), geeResult.getString("geetest_seccode"),
                geeResult.getString("geetest_validate"))
        }
    }

    /**
     * Must run before GeeManager asks getGeeKey, which dereferences geeJson with `!!`.
     */
    fun startMMT(gee: JSONObject? = null) {
        geeJson = gee
        GeeManager.getInstance().startFlow()
    }

    fun getCaptchaSuccess() {
        mLayout?.startTiming()
    }

    override fun getGeeKey(): JSONObject {
        return geeJson!!
    }
}
