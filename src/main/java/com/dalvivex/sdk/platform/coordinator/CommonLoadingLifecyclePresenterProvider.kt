/*
 * Each call builds a new presenter and runs its onCreate before returning it, so callers never get
 * a shared instance.
 */
package com.dalvivex.sdk.platform.coordinator

import com.dalvivex.sdk.platform.module.login.AutoLoginNoticePresenter

/**
 * Creates the auto login notice presenter and calls its onCreate.
 */
object CommonLoadingLifecyclePresenterProvider : () -> AutoLoginNoticePresenter {
    override fun invoke(): AutoLoginNoticePresenter {
        return AutoLoginNoticePresenter().apply {
            onCreate()
        }
    }
}
