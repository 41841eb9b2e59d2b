/*
 * Maps an environment string and an area string to one of six fixed endpoint sets, each holding a
 * config base URL, an upload URL and a dev flag. Callers pass the two strings to getEnvironment
 * and read the returned object's fields. Each set is a singleton object, so two results can be
 * compared by identity.
 */
package com.landaren.aerial.core.utils

internal sealed class Environment(
    val name: String,
    val isDev: Boolean,
    val configBaseUrl: String,
    val uploadUrl: String
) {
    object CnProd : Environment(
        name = "CnProd",
        isDev = false,
        configBaseUrl = "https://config-cn.example/",
        uploadUrl = "https://upload-cn.example/adsdk/dataUpload"
    )

    object OsProd : Environment(
        name = "OsProd",
        isDev = false,
        configBaseUrl = "https://config-global.example/",
        uploadUrl = "https://upload-global.example/adsdk/dataUpload"
    )

    object CnPrev : Environment(
        name = "CnPrev",
        isDev = false,
        configBaseUrl = "https://config-cn-pre.example/",
        uploadUrl = "https://upload-cn-pre.example/adsdk/dataUpload"
    )

    object OsPrev : Environment(
        name = "OsPrev",
        isDev = false,
        configBaseUrl = "https://config-global-pre.example/",
        uploadUrl = "https://upload-global-pre.example/adsdk/dataUpload"
    )

    /**
     * Only the two dev objects set isDev to true; the prev and prod objects both report false.
     */
    object CnDev : Environment(
        name = "CnDev",
        isDev = true,
        configBaseUrl = "https://config-cn-dev.example/",
        uploadUrl = "https://upload-cn-dev.example/adsdk/dataUpload"
    )

    object OsDev : Environment(
        name = "OsDev",
        isDev = true,
        configBaseUrl = "https://config-global-dev.example/",
        uploadUrl = "https://upload-global-dev.example/adsdk/dataUpload"
    )

    companion object {

        /**
         * Unmatched input always falls back: any env other than prev or dev yields a production
         * set, and any area other than os yields a Cn set. For example, env "staging" with area
         * "OS" returns CnProd, because both comparisons are exact and case-sensitive.
         */
        fun getEnvironment(env: String, area: String): Environment {
            return when {
                env == Constants.ENVIRONMENT_PREV -> {
                    when (area) {
                        Constants.TELEMETRY_AREA_OS -> OsPrev
                        else -> CnPrev
                    }
                }

                env == Constants.ENVIRONMENT_DEV -> {
                    when (area) {
                        Constants.TELEMETRY_AREA_OS -> OsDev
                        else -> CnDev
                    }
                }

                else -> {
                    when (area) {
                        Constants.TELEMETRY_AREA_OS -> OsProd
                        else -> CnProd
                    }
                }
            }
        }
    }
}
