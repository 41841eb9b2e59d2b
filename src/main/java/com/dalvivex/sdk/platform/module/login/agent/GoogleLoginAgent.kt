/*
 * Google sign-in: the account Google Play services has signed in gives the ID token the third-party
 * login sends; with none signed in the login fails.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.torvinor.openapi.ComboApplication

open class GoogleLoginAgent protected constructor(protected val context: Context) : LoginAgent() {

    companion object {
        @Volatile
        private var instance: GoogleLoginAgent? = null

        @JvmStatic
        fun getInstance(context: Context): GoogleLoginAgent =
            instance ?: synchronized(this) { instance ?: GoogleLoginAgent(context.applicationContext).also { instance = it } }
    }

    override fun create() {
    }

    override fun launchLogin(activity: Activity, backModule: String?) {
        val idToken = GoogleSignIn.getLastSignedInAccount(activity)?.idToken
        if (idToken.isNullOrEmpty()) {
            token.onError(OSException(OSTools.getString("login_failed")))
        } else {
            token.onNext(idToken)
        }
    }

    override fun loginWithCache(account: AccountEntity) {
        val activity = ComboApplication.getCurrentActivity()
        if (activity == null) {
            token.onError(OSException(OSTools.getString("login_failed")))
        } else {
            launchLogin(activity, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun logout() {
        GoogleSignIn.signOut(context)
    }
}
