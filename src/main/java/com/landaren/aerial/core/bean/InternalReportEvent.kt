/*
 * Fixed set of internal report events, each carrying the string name used for it.
 */
package com.landaren.aerial.core.bean

enum class InternalReportEvent(val eventName: String) {
    EVENT_ACTIVE("event_active"),
    EVENT_LOGIN("event_login"),
    EVENT_CREATE_ORDER("event_create_order"),
    EVENT_PAY_SUCCESS("event_pay_success")
}
