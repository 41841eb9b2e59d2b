/*
 * Declares what every login implementation must provide: set-up, cached login, launching the login
 * screen, forwarding activity results and logout. Results arrive as strings on an RxJava
 * PublishSubject.
 */
package com.dalvivex.sdk.platform.module.login.agent

import com.dalvivex.sdk.platform.entity.AccountEntity
import android.app.Activity
import android.content.Intent
import rx.subjects.PublishSubject

/**
 * The interface for Login
 */
abstract class LoginAgent {

    var token: PublishSubject<String> = PublishSubject.create<String>()

    /**
     * 创建Login框架
     */
    abstract fun create()

    /**
     * the init and setup
     */
    abstract fun loginWithCache(account: AccountEntity)

    /**
     * launch login
     */
    abstract fun launchLogin(activity: Activity, backModule: String? = null)

    /**
     * 透传上层onActivityResult
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * reset the state
     */
    abstract fun logout()

    /**
     * Replaces the subject with a new one on every call, so subscribers of the previous subject
     * receive nothing emitted afterwards.
     */
    fun token() : PublishSubject<String> {
        token = PublishSubject.create()
        return token
    }

    companion object {
        @JvmStatic
        var isThirdPartyFlowInProcess = false
    }
}
