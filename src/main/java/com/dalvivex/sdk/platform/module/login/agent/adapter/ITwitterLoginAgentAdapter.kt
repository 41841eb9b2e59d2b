package com.dalvivex.sdk.platform.module.login.agent.adapter

import android.app.Activity

/**
 * How TwitterLoginAgent opens the Twitter sign-in: through the passport's page or the SDK's own.
 */
interface ITwitterLoginAgentAdapter {
    fun launchLogin(activity: Activity, backModule: String?)
}
