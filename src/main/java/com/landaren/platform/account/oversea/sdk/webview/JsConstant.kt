/*
 * Holds string constants used as JavaScript bridge method names, interface names and data keys for
 * the webview pages.
 */
package com.landaren.platform.account.oversea.sdk.webview

internal object JsConstant {
    // On Android
    const val JSBRIDGE_GET_HTTP_REQUEST_HEADERS = "getHTTPRequestHeaders"
    const val JSBRIDGE_CLOSE_WEB_BRIDGE = "closeWeb"
    const val JSBRIDGE_ERROR_CALLBACK = "errorCallback"
    const val JSBRIDGE_RESULT_CALLBACK = "resultCallback"

    // JS Interface names on Android
    const val JSBRIDGE_DEVICE_FINGERPRINT_BRIDGE_NAME = "getDeviceFp"
    const val JSBRIDGE_CUSTOM_LOG_BRIDGE_NAME = "getCustomLogInfo"
    const val JSBRIDGE_GET_ROLE_INFO = "getRoleInfo"
    const val JSBRIDGE_REGISTER_THIRD_PARTY_BRIDGE = "registerThirdPartyBridge"
    const val JSBRIDGE_OPEN_VN_REALNAME_WEB_V4 = "openVNWebviewRealname"
    const val JSBRIDGE_GET_THIRD_TOKEN = "getThirdToken"

    // Bridge with code names
    const val JSBRIDGE_GET_ACTION_TICKET_BRIDGE_NAME = "getActionTicketInfo"

    /**
     * These are data keys, not bridge names, so their values are field names rather than callable
     * methods.
     */
    const val DATA_KEY_ACTION_TYPE = "actionType"
    const val DATA_KEY_ACTION_TICKET = "actionTicket"
    const val DATA_KEY_META = "meta"

    // security verification related
    const val JSBRIDGE_SECURITY_VERIFICATION = "security_verification"

    // bind email
    const val JSBRIDGE_BIND_EMAIL = "bind_email"

    /**
     * At runtime only the string value "forget_password" counts, not the constant's FORGOT
     * spelling.
     */
    const val JSBRIDGE_FORGOT_PASSWORD = "forget_password"
}
