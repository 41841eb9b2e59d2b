/*
 * Screen where a guest chooses how to bind: to an existing account, or by registering a new one
 * through a web page. It is built inside SdkActivity and subscribes to GeeManager for the
 * verification flow. startMMT stores the verification JSON and then starts the flow. onSuccess
 * combines that JSON's request id with the returned challenge values and the credentials from the
 * intent, and asks the presenter to bind. Closing the screen reports failure to BindManager.
 */
package com.dalvivex.sdk.platform.module.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View

import com.torvinor.openapi.ComboApplication
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.bind.view.BindSelectLayout
import com.dalvivex.sdk.platform.module.web.WebManager

import org.json.JSONObject

class BindSelectActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<BindSelectPresenter>(sdkActivity, intent), GeeSubscriber, BindSelectLayout.OnClickListener {

    private val layout: BindSelectLayout
    /**
     * Filled only when the launching intent carries both "username" and "password". Otherwise both
     * stay empty and are sent to the presenter as they are.
     */
    private var username: String? = ""
    private var password: String? = ""
    private var geeJson: JSONObject? = null

    override fun getPresenter(): BindSelectPresenter {
        return BindSelectPresenter(this)
    }

    /**
     * Reads the JSON stored by startMMT, so startMMT must run before the flow asks for it.
     */
    override fun getGeeKey(): JSONObject {
        return this.geeJson!!
    }

    /**
     * The JSON is saved before the flow starts because getGeeKey and onSuccess read it later.
     */
    fun startMMT(geeJson: JSONObject? = null) {
        this.geeJson = geeJson
        GeeManager.getInstance().startFlow()
    }

    override fun onSuccess(result: String?) {
        // An empty result is ignored: no dialog is shown and no bind request is sent.
        if (TextUtils.isEmpty(result)) {
            return
        } else {
            val jsonObject: JSONObject = JSONObject(result!!)
            GeeManager.getInstance().showSuccessDialog()
            mPresenter.onBind(
                username,
                password,
                (if (geeJson != null) geeJson!!.getString("request_id") else null),
                jsonObject.getString("geetest_challenge"),
                jsonObject.getString("geetest_seccode"), jsonObject.getString("geetest_validate"))
        }
    }

    override fun onRegister() {
        val intent: Intent = Intent()
        intent.putExtra("register_source", "bind")
        // Opens the registration page, naming this screen class and tagging the request with
        // register_source "bind".
        WebManager.getInstance().load(MDKOverSeaDomain.getRegisterUrl(true), "com.dalvivex.sdk.platform.module.bind.BindSelectActivity", intent, OSTools.getString("register_now"))
    }

    /**
     * Opens the screen for binding an existing account through SdkActivity.
     */
    override fun onBind() {
        val activity: Activity = ComboApplication.getCurrentActivity()
        val intent: Intent = Intent(activity, SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindAccountActivity")
        intent.setFlags(335544320)
        activity.startActivity(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hands this subscriber to GeeManager after the base teardown.
        GeeManager.getInstance().onDestroy(this)
    }

    init {
        val context: Context = getSdkActivity()
        layout = BindSelectLayout(context)
        sdkActivity.setContentView(layout)
        layout.setOnBindClickListener(this)
        layout.setCloseOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Closing counts as a failed bind for the stored callback, and the failure is
                // reported before the screen finishes.
                BindManager.instance.callbackFailed()
                mSdkActivity.finish()
            }
        })
        // GeeManager is configured and this screen subscribed before any check runs, so results
        // from the flow can reach onSuccess.
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)
        if (intent.hasExtra("username") && intent.hasExtra("password")) {
            username = intent.getStringExtra("username")
            password = intent.getStringExtra("password")
            // Credentials passed in the intent trigger a presenter check as soon as the screen is
            // created.
            mPresenter.check(username, password)
        }
    }
}
