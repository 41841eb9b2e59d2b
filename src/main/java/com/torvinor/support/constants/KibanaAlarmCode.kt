package com.torvinor.support.constants

/**
 * The alarm code of a network report: success, or how the request failed.
 */
enum class KibanaAlarmCode(val code: Int) {
    CODE_SUCCESS(0),
    CODE_NET_4XX(1004),
    CODE_NET_5XX(1005),
    CODE_NET_OTHER(1006),
    CODE_NET_EXCEPTION(1007)
}
