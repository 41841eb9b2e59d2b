/*
 * Singleton callback that logs a failed startup trace message and its exception, which may be
 * null, at error level.
 */
package com.landaren.astrolabe.core.startup

import com.landaren.astrolabe.log.log

/**
 * 失败回调(单例).
 */
internal object StartUpTraceFailureCallback : Function2<String, Exception?, Unit> {
    override fun invoke(message: String, e: Exception?) {
        log.e("StartUpTrace", "StartUpTrace failed: $message, $e")
    }
}
