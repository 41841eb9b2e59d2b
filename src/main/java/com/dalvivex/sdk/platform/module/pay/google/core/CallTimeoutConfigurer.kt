/*
 * Builder transformer that sets OkHttp's whole-call timeout, in seconds, from the value given at
 * construction.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

// 设置请求总超时（秒）
class CallTimeoutConfigurer(
    private val timeoutSeconds: Long?
) : (OkHttpClient.Builder) -> OkHttpClient.Builder {
    override fun invoke(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // If a RuntimeDirector is installed and reports redirect for index 0, its dispatch result
        // is returned in place of the normal body.
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this,
                    builder
                ) as OkHttpClient.Builder
            }
        }
        // timeoutSeconds must be non-null here, because the !! throws otherwise; a value of 30
        // makes the whole call fail after 30 seconds.
        return builder.callTimeout(timeoutSeconds!!, TimeUnit.SECONDS)
    }

    companion object {
        /**
         * While this stays null, invoke always runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
