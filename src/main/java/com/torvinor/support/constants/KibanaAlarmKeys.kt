/*
 * Holds the string keys for fields of alarm reports sent to Kibana: module, request id, URL, HTTP
 * and tk status codes, tk message, network error code, response data and send and receive times.
 */
package com.torvinor.support.constants

/**
 * 项目: Combo
 * 包名: com.torvinor.support.constants
 *
 * <p>Kibana 相关字段 KEY 常量</p>
 */
object KibanaAlarmKeys {
    /**
     * 通用
     */
    const val KEY_MODULE = "module"
    const val KEY_TK_REQUEST_ID = "tk_request_id"
    const val KEY_URL = "network_url"
    const val KEY_HTTP_CODE = "network_status_code"
    const val KEY_TK_CODE = "tk_code"
    const val KEY_TK_MESSAGE = "tk_message"
    const val KEY_ERROR_CODE = "network_error_code"
    const val KEY_RESPONSE_DATA = "network_data"
    const val KEY_SENT_REQUEST_TIMESTAMP = "sent_request_millis"
    const val KEY_RECEIVE_RESPONSE_TIMESTAMP = "receive_response_millis"
}
