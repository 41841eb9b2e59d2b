/*
 * Holds the immutable settings that drive one fingerprint generation run.
 */
package com.landaren.platform.sdk.devicefp

data class Config(val appName: String, val deviceId: String, val platform: String, val env: Env)
