/*
 * Google sign-in: Google's account picker, started for a result, gives the picked account's ID token
 * (for the game's server client id) that the third-party login sends; a cancelled pick fails the
 * login.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ResUtils
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.torvinor.openapi.ComboApplication

/**
 * The class is open so the credential-mode agent can subclass it. Each companion keeps its own
 * instance, so the two are separate singletons.
 */
open class GoogleLoginAgent protected constructor(protected val context: Context) : LoginAgent() {

    companion object {
        /**
         * onActivityResult ignores every other request code, so results of other activities
         * started by the host leave the token stream untouched.
         */
        private const val SIGN_IN_REQUEST = 9001

        @Volatile
        private var instance: GoogleLoginAgent? = null

        /**
         * Double-checked creation under the companion's lock. Only the application context is
         * kept, so the agent never holds an activity.
         */
        @JvmStatic
        fun getInstance(context: Context): GoogleLoginAgent =
            instance ?: synchronized(this) { instance ?: GoogleLoginAgent(context.applicationContext).also { instance = it } }
    }

    /**
     * Nothing needs registering, because results arrive through onActivityResult, which the host
     * forwards.
     */
    override fun create() {
    }

    override fun launchLogin(activity: Activity, backModule: String?) {
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options()).signInIntent, SIGN_IN_REQUEST)
    }

    /**
     * A cached login reopens the picker on the current activity rather than reusing a stored
     * token. With no current activity it fails straight away.
     */
    override fun loginWithCache(account: AccountEntity) {
        val activity = ComboApplication.getCurrentActivity()
        if (activity == null) {
            token.onError(OSException(OSTools.getString("login_failed")))
        } else {
            launchLogin(activity, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != SIGN_IN_REQUEST) return
        // An ApiException, a cancelled pick among them, becomes null. A null or empty ID token
        // then fails with "login_failed".
        val idToken = try {
            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java).idToken
        } catch (e: ApiException) {
            null
        }
        if (idToken.isNullOrEmpty()) {
            token.onError(OSException(OSTools.getString("login_failed")))
        } else {
            token.onNext(idToken)
        }
    }

    override fun logout() {
        // Sign-out uses a client built with the same options as sign-in.
        GoogleSignIn.getClient(context, options()).signOut()
    }

    /**
     * The options are rebuilt on each call and request an ID token for the server client id read
     * from the "google_login_server_client_id" resource.
     */
    private fun options() = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(ResUtils.getString(context, "google_login_server_client_id")).build()
}
