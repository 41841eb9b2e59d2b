/*
 * Base for login screens that build a row of platform login buttons from the key list a subclass
 * returns through getPlatforms. Construction passes that list to the presenter. If the launching
 * intent carries a twitter_token extra, construction also resumes a Twitter login at once, and
 * onResume does the same for a token the Twitter agent holds as a pending intent. Each button
 * click is gated by the presenter's clickable flag: a login click clears it and onResume sets it
 * back to true, so only one login starts per visit. Every method first checks m__m; when that
 * reports a redirect for the method's index, the call goes to invocationDispatch and the normal
 * body is skipped.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.login.view.MultipleLoginLayout
import org.json.JSONObject

abstract class FlexibleLoginActivity<Self : FlexibleLoginActivity<Self, T>, T : FlexibleLoginPresenter<T, *>> constructor(
        sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<T>(sdkActivity, intent) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Runs before any subclass initialiser, so a getPlatforms override called here can use only
     * state that does not come from the subclass's own fields.
     */
    init {
        val platforms = getPlatforms()
        mPresenter.initOtherLoginAgent(platforms)
        val extras = intent.extras
        if (extras != null && extras.containsKey("twitter_token")) {
            // Registers the login subscriber for type 6, the code the click handler maps to the
            // Twitter button, before the token is handed to the Twitter agent.
            mPresenter.registerLoginSub(AccountEntity.TYPE_TWITTER, false)
            val token = intent.getStringExtra("twitter_token")
            TwitterLoginAgent.getInstance().notify(token)
        }
    }

    /**
     * Keys in display order; only gl, fb, tw, ts and more produce buttons, other keys are ignored,
     * and null yields an empty list.
     */
    abstract fun getPlatforms(): List<String>?

    /**
     * 返回当前页面登录选项卡
     *
     * @param type 1大卡片, 0小卡片
     * @return List<[MultipleLoginLayout]>
     */
    fun getLoginSelectLayouts(type: Int): List<MultipleLoginLayout> {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            @Suppress("UNCHECKED_CAST")
            return director.invocationDispatch(3, this, type) as List<MultipleLoginLayout>
        }
        // Builds one layout per recognised key in list order, so a duplicate key gives a duplicate
        // button and unknown keys are dropped; for example ["ts", "gl", "xx"] with type 1 gives a
        // big Tourist layout followed by a big Google layout.
        val platforms = getPlatforms()
        val noDeleteLayouts = mutableListOf<MultipleLoginLayout>()
        // Only 0 selects the small template; every other value, not just 1, gives the big one.
        val viewInfo =
                if (type == 0) MultipleLoginLayout.TemplateLoginViewInfo.Small else MultipleLoginLayout.TemplateLoginViewInfo.Big
        if (platforms != null) {
            for (key in platforms) {
                when {
                    TextUtils.equals("gl", key) -> {
                        val googleLayout = MultipleLoginLayout.Google(viewInfo)
                        noDeleteLayouts.add(getLoginSelectLayout(googleLayout))
                    }
                    TextUtils.equals("fb", key) -> {
                        val facebookLayout = MultipleLoginLayout.Facebook(viewInfo)
                        noDeleteLayouts.add(getLoginSelectLayout(facebookLayout))
                    }
                    TextUtils.equals("tw", key) -> {
                        val twitterLayout = MultipleLoginLayout.Twitter(viewInfo)
                        noDeleteLayouts.add(getLoginSelectLayout(twitterLayout))
                    }
                    TextUtils.equals("ts", key) -> {
                        val touristLayout = MultipleLoginLayout.Tourist(viewInfo)
                        noDeleteLayouts.add(getLoginSelectLayout(touristLayout))
                    }
                    TextUtils.equals("more", key) -> {
                        val moreLayout = MultipleLoginLayout.More(viewInfo)
                        noDeleteLayouts.add(getLoginSelectLayout(moreLayout))
                    }
                }
            }
        }

        return noDeleteLayouts
    }

    fun getLoginSelectLayout(multipleLoginType: MultipleLoginLayout.LoginViewType): MultipleLoginLayout {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, multipleLoginType) as MultipleLoginLayout
        }
        // Every layout gets the same click handler, which either opens the More screen or starts
        // the login that matches the layout's typeCode.
        val layout = MultipleLoginLayout(sdkActivity, multipleLoginType)
        layout.setOnClickListener(object : View.OnClickListener {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun onClick(v: View?) {
                val listenerDirector = m__m
                if (listenerDirector != null && listenerDirector.isRedirect(0)) {
                    listenerDirector.invocationDispatch(0, this, v)
                    return
                }
                // Taps do nothing while clickable is false, and that lasts until the next
                // onResume.
                val clickable = mPresenter.clickable
                if (clickable) {
                    when (multipleLoginType) {
                        is MultipleLoginLayout.More -> handleMoreClick()
                        else -> {
                            // Cleared before a login starts, so repeated taps are ignored; the
                            // More branch leaves the flag set because it only navigates.
                            mPresenter.clickable = false
                            // The typeCode picks the coordinator element to invoke with an empty
                            // JSONObject: 6 Twitter, 5 Facebook, 4 Google, 3 guest. Any other code
                            // starts nothing, and clickable stays false until the next onResume.
                            when (multipleLoginType.getTypeCode()) {
                                AccountEntity.TYPE_TWITTER -> CoordinatorUtils.getElementById("Login.OverseaAccountLogin.TwitterLoginButton").invocation.invoke(JSONObject(), null)
                                AccountEntity.TYPE_FACEBOOK -> CoordinatorUtils.getElementById("Login.OverseaAccountLogin.FacebookLoginButton").invocation.invoke(JSONObject(), null)
                                AccountEntity.TYPE_GOOGLE -> CoordinatorUtils.getElementById("Login.OverseaAccountLogin.GoogleLoginButton").invocation.invoke(JSONObject(), null)
                                AccountEntity.TYPE_GUEST -> CoordinatorUtils.getElementById("Login.OverseaAccountLogin.GuestLoginButton").invocation.invoke(JSONObject(), null)
                                else -> Unit
                            }
                        }
                    }


                }
            }
        })
        return layout
    }

    /**
     * 处理更多按钮
     */
    private fun handleMoreClick() {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, *ArrayHelper.EMPTY)
            return
        }
        // Opens an SdkActivity that hosts MoreLoginActivity, named by the model extra; CLEAR_TOP
        // closes any activities above an existing SdkActivity in the task.
        val moreIntent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
        moreIntent.putExtra("model", MoreLoginActivity::class.java.name)
        moreIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_NEW_TASK
        sdkActivity.startActivity(moreIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, requestCode,
                    resultCode, data)
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the base handling for every result, whatever its request code, so the
        // presenter sees all results this screen receives.
        mPresenter.onActivityResult(requestCode, resultCode, data)

    }

    override fun onResume() {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }
        super.onResume()
        // 当前登录页面点击按钮后可点击
        mPresenter.clickable = true
        // The pending intent is cleared before it is processed, so a later resume does not replay
        // the same token.
        val twitterPendingIntent = TwitterLoginAgent.getInstance().pendingIntent
        if (twitterPendingIntent != null) {
            TwitterLoginAgent.getInstance().pendingIntent = null
            val extras = twitterPendingIntent.extras
            if (extras != null && extras.containsKey("twitter_token")) {
                val token = twitterPendingIntent.getStringExtra("twitter_token")
                // Closes the Common.LoadingToast UI before the login continues with the token.
                ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast").closeUI()
                processTwitterLogin(token)

            }
        }
    }

    private fun processTwitterLogin(token: String?) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, token)
            return
        }
        Looper.getMainLooper()
        // Same sequence as the constructor path: register subscriber type 6, then pass the token,
        // which may be null, to the Twitter agent.
        mPresenter.registerLoginSub(AccountEntity.TYPE_TWITTER, false)
        TwitterLoginAgent.getInstance().notify(token)
    }


}
