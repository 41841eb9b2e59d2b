/*
 * Shows a form for binding an existing account by username and password, with a slider
 * verification step that must pass before the bind request goes out. onBind saves the credentials
 * and asks the presenter to check them. startMMT stores the challenge JSON and starts the
 * GeeManager flow, and getGeeKey hands that JSON back to GeeManager. onSuccess combines the saved
 * credentials, the challenge's request_id and the verification fields into presenter.onBind. The
 * activity subscribes to GeeManager in init and unsubscribes in onDestroy.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.bind.view.BindAccountLayout
import com.dalvivex.sdk.platform.module.web.WebManager
import org.json.JSONObject

/**
 *
 * @function  绑定页面，绑定已存在账号
 */
class BindAccountActivity(sdkActivity: SdkActivity,intent: Intent) : BaseMvpActivity<BindAccountPresenter>(sdkActivity), BindAccountLayout.OnClickListener,
    GeeSubscriber {

    val layout: BindAccountLayout
    /**
     * Challenge data set by startMMT; getGeeKey unwraps it with !!, so startMMT must run before
     * GeeManager asks for the key.
     */
    private var geeJson:JSONObject? = null
    /**
     * Username and password are held from onBind so that onSuccess can send them once verification
     * finishes.
     */
    private var username=""
    private var password=""

    init {
        layout = BindAccountLayout(mSdkActivity)
        sdkActivity.setContentView(layout)
        layout.setBindListener(this)
        layout.setCloseOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing reports a failed bind to BindManager before the screen finishes.
                BindManager.instance.callbackFailed()
                mSdkActivity.finish()
            }
        })
        GeeManager.getInstance().configGee(mSdkActivity)
        // Registering makes onSuccess and getGeeKey reachable from GeeManager; onDestroy removes
        // this subscriber again.
        GeeManager.getInstance().add(this)
    }

    fun startMMT(gee:JSONObject?=null) {
        geeJson = gee
        GeeManager.getInstance().startFlow()
    }

    override fun getBackModel(): String {
        // Going back returns to the bind selection screen.
        return BindSelectActivity::class.java.name
    }

    override fun getPresenter(): BindAccountPresenter {
        return  BindAccountPresenter(this)
    }

    override fun onBind(username: String, password: String) {
        this.username = username
        this.password = password
        mPresenter.check(username, password)

    }

    /**
     * 滑动验证成功
     */
    override fun onSuccess(result: String?) {
        // An empty result is ignored; a missing geetest_* field makes getString throw
        // JSONException.
        if(TextUtils.isEmpty(result)) return
        val jsobj = JSONObject(result!!)
        GeeManager.getInstance().showSuccessDialog()
        // request_id is null when startMMT was called without a JSON.
        mPresenter.onBind(username,password,geeJson?.getString("request_id"),
            jsobj.getString("geetest_challenge"),jsobj.getString("geetest_seccode"),jsobj.getString("geetest_validate"))
    }

    override fun getGeeKey(): JSONObject {
        return geeJson!!
    }

    override fun onForgetPwd() {
        WebManager.getInstance().load(MDKOverSeaDomain.getForgetUrl(true),
            BindAccountActivity::class.java.name,null, OSTools.getString("forget_pwd"))
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }


}
