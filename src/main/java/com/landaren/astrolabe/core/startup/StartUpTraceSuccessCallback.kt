/*
 * Singleton callback that logs a successful startup trace message at info level.
 */
package com.landaren.astrolabe.core.startup

import com.landaren.astrolabe.log.log

/**
 * 成功回调(单例).
 */
internal object StartUpTraceSuccessCallback : Function1<String, Unit> {
    override fun invoke(it: String) {
        log.i("StartUpTrace", "StartUpTrace success: $it")
    }
}
