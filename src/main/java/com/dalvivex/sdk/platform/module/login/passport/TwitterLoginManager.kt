package com.dalvivex.sdk.platform.module.login.passport

import android.app.Activity
import com.dalvivex.sdk.platform.PassportOSHelper
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInWebCallback

/**
 * The Twitter sign-in (OAuth 2.0) through the passport's web page; its outcome goes to the
 * callback, a failure with the code "-100" when the page cannot be opened.
 */
object TwitterLoginManager {
    fun openTwitterSignInV2Web(activity: Activity, callback: (TwitterSignInV2Action) -> Unit) {
        val helper = PassportOSHelper.getPassportWebHelper()
        if (helper == null || activity.isFinishing) {
            callback(TwitterSignInV2Action.Failure("-100"))
            return
        }
        helper.showTwitterSignInWeb(object : ITwitterSignInWebCallback {
            override fun onSuccess(accessToken: String) = callback(TwitterSignInV2Action.Success(accessToken))

            override fun onFailure() = callback(TwitterSignInV2Action.Failure(""))
        })
    }
}

sealed interface TwitterSignInV2Action {
    data class Success(val accessToken: String) : TwitterSignInV2Action
    data class Failure(val errorCode: String) : TwitterSignInV2Action
}
