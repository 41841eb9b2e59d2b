/*
 * Gets a third-party token to bind (the user center page asks for one): the login agent of the
 * account type (4 Google, 5 Facebook) signs in and hands its token to success; when it fails, or
 * the type has no agent, cancel hears why.
 */
package com.dalvivex.sdk.platform.module.bind

import android.app.Activity
import com.dalvivex.sdk.platform.module.login.agent.FacebookLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.LoginAgent

class ThirdPartyBindManager private constructor() {

    companion object {
        private val instance = ThirdPartyBindManager()

        @JvmStatic
        fun getInstance() = instance
    }

    fun thirdLogin(activity: Activity?, type: Int, success: (String) -> Unit, cancel: (String) -> Unit) {
        val agent: LoginAgent? = when (type) {
            4 -> activity?.let { GoogleLoginAgent.getInstance(it) }
            5 -> FacebookLoginAgent.getInstance()
            else -> null
        }
        if (activity == null || agent == null) {
            cancel("no sign-in for account type $type")
            return
        }
        agent.token().first().subscribe({ success(it) }, { cancel(it.message ?: "") })
        agent.launchLogin(activity)
    }
}
