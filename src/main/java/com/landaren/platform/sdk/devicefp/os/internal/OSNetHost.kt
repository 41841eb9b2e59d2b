/*
 * Maps the current env to one of four fixed base URLs, falling back to the dev host. env starts at
 * DEV_OS, and the host is recomputed on every read, so changing env affects the next lookup.
 */
package com.landaren.platform.sdk.devicefp.os.internal

import android.util.Log
import com.landaren.platform.sdk.devicefp.Env
import com.landaren.platform.sdk.devicefp.IHostProvider

/**
 * host Switch
 */
object OSNetHost : IHostProvider {
    private const val LOG_TAG = "OSNetHostLog"

    // host for sg dev
    private const val DEV_HOST_OS = "https://testing-sg-data-api.example"

    // host for sg pts
    private const val PTS_HOST_OS = "https://testing-sg-pts-data-api.example"

    // host for sg pre
    private const val PRE_HOST_OS = "https://pre-sg-data-op.example"

    // host for sg release
    private const val RELEASE_HOST_OS = "https://sg-public-data-api.example"

    override var env: Env = Env.DEV_OS

    override val host: String
        get() {
            return when (env) {
                Env.DEV_OS -> DEV_HOST_OS
                Env.PTS_OS -> PTS_HOST_OS
                Env.PRE_OS -> PRE_HOST_OS
                Env.RELEASE_OS -> RELEASE_HOST_OS
                else -> {
                    Log.e(LOG_TAG, "Unrecognised env: ${env.name}, use dev oversea instead")
                    DEV_HOST_OS
                }
            }
        }
}
