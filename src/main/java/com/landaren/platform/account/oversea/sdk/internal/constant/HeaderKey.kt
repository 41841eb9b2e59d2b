/*
 * Gathers the key strings the SDK uses for HTTP headers and cookies, as compile-time constants
 * visible only inside the module.
 */
package com.landaren.platform.account.oversea.sdk.internal.constant

/**
 * Header 中的 Key
 */
internal object HeaderKey {

    /**
     * The x-rpc- keys are custom request header names written in lowercase with underscores, kept
     * here so callers share one spelling.
     */
    const val SDK_VERSION = "x-rpc-sdk_version"

    const val LIFECYCLE_ID = "x-rpc-lifecycle_id"

    const val DEVICE_FINGERPRINT = "x-rpc-device_fp"

    const val CLIENT_TYPE = "x-rpc-client_type"

    const val APP_ID = "x-rpc-app_id"

    const val DEVICE_ID = "x-rpc-device_id"

    const val GAME_BIZ = "x-rpc-game_biz"

    const val APP_VERSION = "x-rpc-app_version"

    const val PACKAGE_NAME = "x-rpc-package_name"

    const val DEVICE_NAME = "x-rpc-device_name"

    const val DEVICE_MODEL = "x-rpc-device_model"

    const val DEVICE_OS = "x-rpc-device_os"
    const val AIGIS = "x-rpc-aigis"
    /**
     * The GEETEST4 constant sends its value under the aigis_v4 key, beside the AIGIS key.
     */
    const val GEETEST4 = "x-rpc-aigis_v4"
    const val VERIFY = "x-rpc-verify"


    /**
     * COOKIE is the standard HTTP header name; the keys from here to MID have no x-rpc- prefix and
     * read like cookie names.
     */
    const val COOKIE = "Cookie"

    const val L_TOKEN = "ltoken"

    const val LT_UID = "ltuid"

    const val S_TOKEN = "stoken"

    const val ST_UID = "stuid"

    /** account_mid_v2 */
    const val ACCOUNT_MID_V2 = "account_mid_v2"

    /** account_id */
    const val ACCOUNT_ID = "account_id"

    /** cookie_token */
    const val COOKIE_TOKEN = "cookie_token"

    /** ltoken_v2 */
    const val L_TOKEN_V2 = "ltoken_v2"

    /** ltmid_v2 */
    const val LT_MID_V2 = "ltmid_v2"

    /** cookie_token_v2 */
    const val COOKIE_TOKEN_V2 = "cookie_token_v2"

    /** game_token */
    const val GAME_TOKEN = "game_token"

    /** mid */
    const val MID = "mid"

    const val AUTO_TEST = "x-rpc-auto_test"

    // age gate
    const val AGE_GATE = "x-rpc-age_gate"
    /**
     * The age gate keys share the x-rpc-age_gate prefix; LANGUAGE at the end of this block does
     * not.
     */
    const val AGE_GATE_TICKET = "x-rpc-age_gate_ticket"
    const val AGE_GATE_TIME = "x-rpc-age_gate_time"
    const val AGE_GATE_PAYLOAD = "x-rpc-age_gate_payload"
    const val AGE_GATE_TYPE = "x-rpc-age_gate_type"
    const val AGE_GATE_BR = "x-rpc-age_gate_br"
    const val AGE_GATE_EU = "x-rpc-age_gate_eu"
    const val LANGUAGE = "x-rpc-language"

    // realname 字段
    const val VN_REAL_NAME = "x-rpc-real_name"
}
