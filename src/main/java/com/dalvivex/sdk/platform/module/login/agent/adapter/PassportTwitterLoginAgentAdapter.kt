package com.dalvivex.sdk.platform.module.login.agent.adapter

import android.app.Activity
import android.content.Intent
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.login.passport.TwitterLoginManager
import com.dalvivex.sdk.platform.module.login.passport.TwitterSignInV2Action

/**
 * Adapter that runs Twitter login through the Passport Twitter sign-in web flow.
 *
 * Result delivery protocol:
 *  - Twitter V2 returns [TwitterSignInV2Action] with the access token.
 *  - On success, the token is handed to [TwitterLoginAgent] as a pending Intent.
 *  - On failure, the agent's token subject is delivered an error.
 */
class PassportTwitterLoginAgentAdapter(
    val agent: TwitterLoginAgent,
) : ITwitterLoginAgentAdapter {

    /**
     * Clears any token left by an earlier attempt, so a stale token is never read if this attempt
     * fails or is dismissed.
     */
    override fun launchLogin(activity: Activity, backModule: String?) {
        agent.pendingIntent = null
        TwitterLoginManager.openTwitterSignInV2Web(activity) { action ->
            when (action) {
                is TwitterSignInV2Action.Success -> {
                    // The access token travels as the "twitter_token" extra; the agent reads it
                    // from this Intent.
                    agent.pendingIntent = (Intent().apply {
                        putExtra("twitter_token", action.accessToken)
                    })
                }
                is TwitterSignInV2Action.Failure -> {
                    // Error code "-100" gets the web-page error text; every other code falls back
                    // to the generic login failure text.
                    val msg = when (action.errorCode) {
                        // 登录页面错误
                        "-100" ->
                            OSTools.getString("sign_in_thirdparty_twitter_web_error")
                        else -> OSTools.getString("login_failed")
                    }
                    // Failure is reported through the token subject rather than the pending
                    // Intent, which stays null.
                    agent.token.onError(OSException(msg))
                }
            }
        }
    }
}
