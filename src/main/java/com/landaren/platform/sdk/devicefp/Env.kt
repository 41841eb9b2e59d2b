package com.landaren.platform.sdk.devicefp

/**
 * The environments of the device fingerprint service: mainland and oversea ones.
 */
enum class Env {
    DEV,
    PRE,
    RELEASE,
    DEV_OS,
    PTS_OS,
    PRE_OS,
    RELEASE_OS
}
