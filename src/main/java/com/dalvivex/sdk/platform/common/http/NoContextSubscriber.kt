package com.dalvivex.sdk.platform.common.http

import com.torvinor.module.platform.http.SimpleSubscriber

/**
 * A request that runs with no screen to tell: its errors reach handleOnError but show no toast.
 */
abstract class NoContextSubscriber<T> : SimpleSubscriber<T>() {
    override fun onStart() {
        super.onStart()
        interruptOnError(true)
    }
}
