/*
 * Facebook sign-in: the Facebook library's login dialog, started for a result, gives the access
 * token of the player's Facebook account that the third-party login sends; a cancelled or failed
 * dialog fails the login. A cached login sends the access token that the library keeps, and with
 * none it fails.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Intent
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookLoginAgent private constructor() : LoginAgent() {

    companion object {
        @Volatile
        private var instance: FacebookLoginAgent? = null

        @JvmStatic
        fun getInstance(): FacebookLoginAgent =
            instance ?: synchronized(this) { instance ?: FacebookLoginAgent().also { instance = it } }
    }

    private val callbackManager = CallbackManager.Factory.create()

    override fun create() {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) = token.onNext(result.accessToken.token)

            override fun onCancel() = token.onError(OSException(OSTools.getString("login_failed")))

            override fun onError(error: FacebookException) = token.onError(OSException(OSTools.getString("login_failed")))
        })
    }

    override fun launchLogin(activity: Activity, backModule: String?) {
        LoginManager.getInstance().logIn(activity, listOf("public_profile", "email"))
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
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun logout() {
        LoginManager.getInstance().logOut()
    }
}
