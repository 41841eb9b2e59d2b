/*
 * The id of this launch of the app: made once per process, it ties together what the SDK logs and
 * reports during one launch.
 */
package com.landaren.combo.framework

import java.util.UUID

object LaunchTrace {
    @get:JvmName("launchTraceIdValue")
    val launchTraceId: String = UUID.randomUUID().toString()

    @JvmStatic
    fun getLaunchTraceId(): String = launchTraceId
}
