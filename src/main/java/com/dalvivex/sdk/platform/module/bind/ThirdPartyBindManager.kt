/*
 * Gets a third-party token to bind (the user center page asks for one): the login agent of the
 * account type (4 Google, 5 Facebook) signs in and hands its token to success; when it fails, or
 * the type has no agent, cancel hears why.
 */
package com.dalvivex.sdk.platform.module.bind

import android.app.Activity
import android.content.Intent
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.login.agent.FacebookLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.LoginAgent
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.ThirdPartyType
import com.landaren.platform.account.oversea.sdk.manager.TokenManager
import com.landaren.platform.account.oversea.sdk.manager.callback.IThirdPartyBindBySTokenCallback

class ThirdPartyBindManager private constructor() {

    companion object {
        private val instance = ThirdPartyBindManager()

        @JvmStatic
        fun getInstance() = instance
    }

    /** The agent of the sign-in under way, which the screen's activity results go to. */
    private var agent: LoginAgent? = null

    /**
     * Binds the account of the type (4 Google, 5 Facebook) to the signed-in passport account: its
     * sign-in gives the token, which the passport binds; success runs once the bind is done.
     */
    fun bind(activity: BaseActivity, type: Int, success: () -> Unit, cancel: (() -> Unit)?) {
        val thirdPartyType = if (type == AccountEntity.TYPE_GOOGLE) ThirdPartyType.GOOGLE else ThirdPartyType.FACEBOOK
        thirdLogin(activity.sdkActivity, type, { token ->
            TokenManager.bindThirdPartyBySToken(thirdPartyType, token, object : IThirdPartyBindBySTokenCallback {
                override fun onSuccess(account: Account) = success()
                override fun onFailure(exception: AccountException) {
                    cancel?.invoke()
                }
            })
        }, { cancel?.invoke() })
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        agent?.onActivityResult(requestCode, resultCode, data)
    }

    fun thirdLogin(activity: Activity?, type: Int, success: (String) -> Unit, cancel: (String) -> Unit) {
        val agent: LoginAgent? = when (type) {
            AccountEntity.TYPE_GOOGLE -> activity?.let { GoogleLoginAgent.getInstance(it) }
            AccountEntity.TYPE_FACEBOOK -> FacebookLoginAgent.getInstance()
            else -> null
        }
        if (activity == null || agent == null) {
            cancel("no sign-in for account type $type")
            return
        }
        this.agent = agent
        agent.token().first().subscribe({ success(it) }, { cancel(it.message ?: "") })
        agent.launchLogin(activity)
    }
}
