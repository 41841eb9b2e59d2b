/*
 * Builds a Config fluently: each setter returns the builder for chaining. The getters are public,
 * but only the builder can change the values.
 */
package com.landaren.platform.sdk.devicefp

class ConfigBuilder(private val appName: String) {
    var deviceId = ""
        private set

    /**
     * The defaults are an empty device id, platform "2" and the release environment.
     */
    var platform = "2"
        private set

    var env = Env.RELEASE
        private set

    fun build() : Config {
        return Config(appName = appName, deviceId = deviceId, platform = platform, env = env)
    }

    fun deviceId(deviceId: String): ConfigBuilder {
        this.deviceId = deviceId
        return this
    }

    fun platform(platform: String): ConfigBuilder {
        this.platform = platform
        return this
    }

    fun env(env: Env): ConfigBuilder {
        this.env = env
        return this
    }
}
