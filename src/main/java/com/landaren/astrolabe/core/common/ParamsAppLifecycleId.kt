/*
 * Every call yields a new random UUID, so a caller must keep the value if it needs one stable ID.
 */
package com.landaren.astrolabe.core.common

import java.util.UUID

/**
 * APP进程启动ID
 */
internal object ParamsAppLifecycleId : () -> String {
    override fun invoke(): String {
        return UUID.randomUUID().toString()
    }
}
