package com.landaren.platform.sdk.devicefp

/**
 * The address of the fingerprint service in the current environment.
 */
interface IHostProvider {
    var env: Env

    val host: String
}
