/*
 * Each run calls startVerify on the presenter currently held by CommonLoadingUIEvent.
 */
package com.dalvivex.sdk.platform.coordinator

/**
 * Starts verification on the common loading presenter.
 */
object CommonLoadingStartVerifyTask : Runnable {
    override fun run() {
        CommonLoadingUIEvent.presenter.startVerify()
    }
}
