/*
 * Supplies Twitter login results to the token stream inherited from LoginAgent. launchLogin hands
 * this agent to a passport or combo adapter, chosen by PassportOSHelper.isOpenPassport() on each
 * call. notify() and loginWithCache() emit the token, or a login_failed error when it is empty,
 * and both send a Kibana report tagged with the TwitterLogin scene. The create, logout and
 * onActivityResult overrides do nothing.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.agent.adapter.ComboTwitterLoginAgentAdapter
import com.dalvivex.sdk.platform.module.login.agent.adapter.ITwitterLoginAgentAdapter
import com.dalvivex.sdk.platform.module.login.agent.adapter.PassportTwitterLoginAgentAdapter

class TwitterLoginAgent : LoginAgent() {

    companion object {

        /**
         * Uses the same check as launchLogin, so true means the passport adapter handles login.
         */
        fun isTwitterOAuthV2(): Boolean {
            return PassportOSHelper.isOpenPassport()
        }

        @Volatile
        private var instance: TwitterLoginAgent? = null

        @JvmStatic
        fun getInstance(): TwitterLoginAgent {
            // Double-checked locking: @Volatile lets threads outside the lock see the instance
            // written inside it, so only one instance is created.
            return instance ?: synchronized(this) {
                instance ?: TwitterLoginAgent().also { instance = it }
            }
        }
    }

    var pendingIntent: Intent? = null

    override fun create() {
    }

    override fun logout() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun launchLogin(activity: Activity, backModule: String?) {
        // A new adapter is built on each launch, so a change in the passport switch takes effect
        // on the next login.
        val ops: ITwitterLoginAgentAdapter = if (PassportOSHelper.isOpenPassport()) {
            PassportTwitterLoginAgentAdapter(this)
        } else {
            ComboTwitterLoginAgentAdapter(this)
        }
        ops.launchLogin(activity, backModule)
    }

    override fun loginWithCache(account: AccountEntity) {
        val ext = KibanaDataReportUtils.create()
        ext["scene"] = "TwitterLogin"
        // A missing or empty cached token fails the stream with the localized login_failed message
        // instead of emitting a value.
        if (TextUtils.isEmpty(account.thirdPartyToken)) {
            token.onError(OSException(OSTools.getString("login_failed")))
            KibanaDataReportUtils.handleMessage(ext, "TwitterLoginFailed:ThirdPartyToken Empty")
        } else {
            token.onNext(account.thirdPartyToken)
            KibanaDataReportUtils.handleMessage(ext, "TwitterLoginSuccess")
        }
    }

    /**
     * A null token counts as empty under TextUtils.isEmpty, so it leads to onError, not onNext.
     */
    fun notify(twitterToken: String?) {
        val ext = KibanaDataReportUtils.create()
        ext["scene"] = "TwitterLogin"
        if (!TextUtils.isEmpty(twitterToken)) {
            token.onNext(twitterToken)
            KibanaDataReportUtils.handleMessage(ext, "TwitterLoginSuccess")
        } else {
            token.onError(OSException(OSTools.getString("login_failed")))
            KibanaDataReportUtils.handleMessage(ext, "TwitterLoginFailed:ThirdPartyToken Empty")
        }
    }
}
