/*
 * Collects the string keys used to look up config entries. Each is a const val, so the string is
 * inlined at every use site, and renaming a constant leaves the key unchanged while changing a
 * value changes what every caller reads.
 */
package com.torvinor.support.constants

internal object ComboConfigKeys {
    const val HTTP_KEEP_ALIVE_TIME = "http_keep_alive_time"
    const val DISABLE_PASTE_BOARD = "disable_pasteboard"
    const val KIBANA_DB_IS_UPDATE = "kibana_db_is_update"

    const val DISABLE_SILENT_NOTIFY_REPORT = "disable_silent_notify_report"
    const val WEB_VIEW_TRACK_DIVISOR = "webview_track_divisor"
    const val ENABLE_REGISTER_AUTOLOGIN = "enable_register_autologin"
    const val ENABLE_WEB_CHECKOUT = "enable_web_checkout"

    const val DISABLE_EMAIL_BIND_SKIP = "disable_email_bind_skip"
    const val EMAIL_BIND_REMIND = "email_bind_remind"
    const val EMAIL_BIND_REMIND_INTERVAL = "email_bind_remind_interval"
    const val ENABLE_BIND_GOOGLE_PAY_AID_UID = "enable_bind_google_pay_aid_uid"
    /**
     * The key string omits the get_ prefix that the constant name has; lookups match the string,
     * not the name.
     */
    const val GET_GOOGLE_PRODUCT_INFO_RETRY_COUNT = "google_product_info_retry_count"
    const val ENABLE_GOOGLE_CREDENTIAL_LOGIN = "enable_google_credential_login"
    const val ENABLE_GOOGLE_CANCEL_CALLBACK = "enable_google_cancel_callback"

    const val VALS = "vals"

    const val LAUNCH_USER_AGREEMENT_TIMEOUT = "launch_user_agreement_timeout"
    const val MYS_AUTH_SUPPORT_VERSION = "mys_auth_support_version"
    const val LOGIN_FLOW_NOTIFICATION = "login_flow_notification"

    const val COMBO_CLIENT_CONFIG = "combo_client_config"

    const val CONSENT_BANNER_ENABLE = "consent_banner_enable"

    const val ENABLE_BILLING_PROGRAMS = "enable_billing_programs"

    const val SET_CONSENT_FALSE_COUNTRY = "set_consent_false_country"

    const val ENABLE_CONSENT_BY_COUNTRY = "enable_consent_by_country"

    const val REPORT_BLACK_LIST = "report_black_list"

    const val DISABLE_DEVICE_LIMIT = "disable_device_limit"

    const val LIST_GOODS_WORK_MODE = "list_goods_work_mode"

    const val ENABLE_NOTICE_JOYPAD = "enable_notice_joypad"
    const val ENABLE_WEBVIEW_JOYPAD = "enable_webview_joypad"
    /**
     * The value ends in _enable while the name ends in SWITCH, so code using this constant reads
     * the box_google_game_service_enable key.
     */
    const val BOX_GOOGLE_GAME_SERVICE_SWITCH = "box_google_game_service_enable"

    const val SET_CONSENT_BY_AGE_COUNTRY = "set_consent_by_age_country"

    const val WATER_MARK_ENABLE_WEB_NOTICE = "watermark_enable_web_notice"

    const val PAY_PLATFORM_H5_LOADING_LIMIT = "pay_platform_h5_loading_limit"

    const val PAY_PLATFORM_BLOCK_H5_CASHIER = "pay_platform_block_h5_cashier"

    const val RESUME_UNITY_FOCUS = "resume_unity_focus"

    /**
     * Using this constant still compiles but raises a deprecation warning; the key string itself
     * is unchanged.
     */
    @Deprecated("since 2.43")
    const val ENABLE_USER_CENTER_V2 = "enable_user_center_v2"
}
