/*
 * Shared constant values for the SDK: report event and application identifiers, event names for
 * init and config outcomes, first-init flags, SharedPreferences keys, and the environment and area
 * strings that Environment.getEnvironment matches against.
 */
package com.landaren.aerial.core.utils

object Constants {
    const val SDK_EVENT_ID = 100016
    const val SDK_EVENT_NAME = "SRNReport"
    const val SDK_APPLICATION_ID = 900012
    const val SDK_APPLICATION_NAME = "adsdk"
    const val PARAM_VALUE_UNKNOWN = "Unknown"
    const val EVENT_INIT_RESULT_SUCCESS = "Aerial_init_result_success"
    const val EVENT_INIT_RESULT_SUCCESS_FIRST_TIME = "Aerial_init_result_success_first_time"
    const val EVENT_INIT_RESULT_FAILED = "Aerial_init_result_failed"
    const val EVENT_REQUEST_CONFIG = "Aerial_request_config"
    const val EVENT_PARSE_PARAM = "Aerial_request_param"


    /**
     * FIRST_INIT and NOT_FIRST_INIT are distinct integer flags, 0 and 1, that tell a first
     * initialization apart from later ones.
     */
    const val FIRST_INIT = 0
    const val NOT_FIRST_INIT = 1

    const val SP_KEY_INIT = "AERIAL_SP_KEY_INIT"
    const val SP_KEY_PARAMS = "AERIAL_SP_KEY_PARAMS"
    const val SP_KEY_INTERVAL = "AERIAL_SP_KEY_INTERVAL"

    const val ENVIRONMENT_PROD = "prod"
    const val ENVIRONMENT_PREV = "prev"
    const val ENVIRONMENT_DEV = "dev"

    const val TELEMETRY_AREA_CN = "cn"
    const val TELEMETRY_AREA_OS = "os"

    const val ENVIRONMENT_CN = "cn"
    const val ENVIRONMENT_OS = "os"
    const val DEFAULT_TELEMETRY_INTERVAL_SECONDS = 3
}
