/*
 * A flat set of string key constants with no logic. Each value is a fixed identifier that callers
 * pass in place of writing the text out. Many values start with "combo_", but not all of them, so
 * a key cannot be rebuilt from a prefix and should always be taken from its constant.
 */
package com.torvinor.module.platform.constants

object S {

    const val CANCEL = "combo_platform_cancel"
    const val ENSURE = "combo_platform_ensure"
    const val ENSURE_EXIT = "combo_platform_ensure_exit"
    /**
     * Unlike CANCEL and ENSURE, this value has no "platform" segment: it is "combo_ensure_login".
     */
    const val ENSURE_LOGIN = "combo_ensure_login"
    const val ENSURE_LOGOUT = "combo_account_ensure_logout"



    const val GO_SETTING = "combo_go_setting"

    const val ENSURE_LOGIN_TIPS = "combo_ensure_login_tips"
    const val ENSURE_LOGIN_TIPS_NEW = "combo_ensure_login_tips_new"
    const val ENSURE_LOGIN_TIPS_RISK = "combo_ensure_login_tips_risk"

    // 二维码扫码相关
    const val QRCODE_TITLE = "combo_qrcode_title"
    const val QRCODE_NOTICE_PERMISSION = "combo_qrcode_notice_permission"
    const val QRCODE_NOTICE_SCAN = "combo_qrcode_notice_scan"
    const val QRCODE_SUCCESS = "combo_qrcode_success"
    const val QRCODE_FAILED = "combo_qrcode_failed"
    const val INVALID_QRCODE = "combo_invalid_qrcode" // 无效二维码
    const val EXPIRED_QRCODE = "combo_expired_qrcode" // 已过期二维码

    const val LOGIN_FIRST = "combo_login_first"

    /**
     * This value is camelCase, unlike the lowercase snake_case used by almost every other key
     * here.
     */
    const val CREATE_ORDER_FAILED = "createOrder_failed"


    /**
     * This key and the rest of the BIND_DEVICE group have no "combo_" prefix.
     */
    const val BIND_DEVICE_TITLE = "bind_device_title"
    const val BIND_DEVICE_CONTENT_FIRST = "bind_device_content_first"
    const val BIND_DEVICE_CONTENT_SECOND = "bind_device_content_second"
    const val BIND_DEVICE_CONFIRM_TITLE = "bind_device_confirm_title"
    const val BIND_DEVICE_CONFIRM = "bind_device_confirm"
    const val BIND_DEVICE_LIMIT = "bind_device_limit"
    const val BIND_DEVICE_WARN_ANDROID = "bind_device_warn_android"

    const val CLIENT_NAME_ANDROID = "client_name_android"
    const val CLIENT_NAME_CLOUD_ANDROID = "client_name_cloud_android"

    /**
     * Status 429 has its own key, HTTP_BUSY_429, separate from the general 4xx key. The constant
     * names use uppercase "BUSY", but their values begin with "status_code_".
     */
    const val HTTP_BUSY_4xx = "status_code_4xx"
    const val HTTP_BUSY_5xx = "status_code_5xx"
    const val HTTP_BUSY_429 = "status_code_429"

    // 付款失败
    const val PAY_FAILED_COMMON_ERROR = "pay_failed_common_error"

    // 未成年人防沉迷
    const val NEED_GUARDIAN = "oversea_guardian"
    // 未成年人实名
    const val NEED_REALNAME = "oversea_realname"
    // 游戏疲劳提醒
    const val FATIGUE_REMINDER_TIP = "fatigue_reminder_tip"

    //肯定登入
    const val AGREE = "agree"
    //取消登入
    const val REFUSE = "refuse"
    //下一步
    const val GO_NEXT = "next"

    /**
     * This value keeps the "combo_" prefix, unlike the nearby AGREE, REFUSE and GO_NEXT keys.
     */
    const val RE_LOGIN = "combo_re_login"

    const val FILE_UPLOAD_SETTING_CAMERA_TITLE = "file_upload_setting_camera_title"

    const val SCAN_TIPS_REQUEST_CAMERA_PERMISSION = "scan_tips_request_camera_permission"

    const val LIST_TOKEN_REQUEST_FAIL = "list_token_request_fail"

    /**
     * The constant name and the value use different word orders: the value is
     * "go_to_setting_notification_tips".
     */
    const val TIPS_FOR_GO_TO_SETTING_NOTIFICATION = "go_to_setting_notification_tips"

    const val REASON_FOR_OPEN_NOTIFICATION = "reason_for_open_notification"

    const val TIPS_OK = "tips_ok"

    /**
     * This value is "combo_guest_scan_invalid", which carries the "combo_" prefix, unlike
     * INVALID_QRCODE's "combo_invalid_qrcode" pattern.
     */
    const val GUEST_SCAN_INVALID = "combo_guest_scan_invalid"
}
