package com.dalvivex.sdk.platform.module.login.agent

import android.content.Context

/**
 * Google sign-in when the game uses Google's credential sign-in: the same signed-in account and
 * ID token, kept as its own agent so the two modes do not share state.
 */
class GoogleCredentialLoginAgent private constructor(context: Context) : GoogleLoginAgent(context) {
    companion object {
        @Volatile
        private var instance: GoogleCredentialLoginAgent? = null

        @JvmStatic
        fun getInstance(context: Context): GoogleCredentialLoginAgent =
            instance ?: synchronized(this) { instance ?: GoogleCredentialLoginAgent(context.applicationContext).also { instance = it } }
    }
}
