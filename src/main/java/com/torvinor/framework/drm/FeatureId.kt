/*
 * Constant feature keys for log setup before and after login.
 */
package com.torvinor.framework.drm

object FeatureId {
    const val INIT_LOG_AFTER_LOGIN = "initLogAfterLogin"

    const val INIT_LOG_BEFORE_LOGIN = "initLogBeforeLogin"
}
