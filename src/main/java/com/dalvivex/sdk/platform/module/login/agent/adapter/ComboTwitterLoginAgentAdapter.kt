package com.dalvivex.sdk.platform.module.login.agent.adapter

import android.app.Activity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.web.WebManager

/**
 * The Twitter sign-in without the passport: the SDK's web page signs in and hands the token back
 * to the page named by backModule, which passes it to the agent.
 */
class ComboTwitterLoginAgentAdapter(val agent: TwitterLoginAgent) : ITwitterLoginAgentAdapter {
    override fun launchLogin(activity: Activity, backModule: String?) {
        agent.pendingIntent = null
        WebManager.getInstance().load(MDKOverSeaDomain.getTwitterUrl(), backModule, null, TWITTER_WEB_TYPE, OSTools.getString("twitter"))
    }

    companion object {
        /** The web page type whose client reads the Twitter sign-in's answer. */
        const val TWITTER_WEB_TYPE = 6
    }
}
