/*
 * Facebook sign-in: the access token of the Facebook user signed in on the device is what the
 * third-party login sends; with none the login fails.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Intent
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.facebook.AccessToken

class FacebookLoginAgent private constructor() : LoginAgent() {

    companion object {
        @Volatile
        private var instance: FacebookLoginAgent? = null

        @JvmStatic
        fun getInstance(): FacebookLoginAgent =
            instance ?: synchronized(this) { instance ?: FacebookLoginAgent().also { instance = it } }
    }

    override fun create() {
    }

    override fun launchLogin(activity: Activity, backModule: String?) {
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken == null || accessToken.isExpired) {
            token.onError(OSException(OSTools.getString("login_failed")))
        } else {
            token.onNext(accessToken.token)
        }
    }

    override fun loginWithCache(account: AccountEntity) {
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken == null || accessToken.isExpired) {
            token.onError(OSException(OSTools.getString("login_failed")))
        } else {
            token.onNext(accessToken.token)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun logout() {
        AccessToken.setCurrentAccessToken(null)
    }
}
