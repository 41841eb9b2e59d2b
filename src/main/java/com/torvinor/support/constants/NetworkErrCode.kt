package com.torvinor.support.constants

/**
 * Why a request could not get an answer.
 */
enum class NetworkErrCode(val code: Int) {
    NO_ERROR(0),
    REQUEST_EXCEPTION(-1),
    DOMAIN_EXCEPTION(-2),
    ROUTE_EXCEPTION(-3),
    HOST_EXCEPTION(-4),
    TIMEOUT_EXCEPTION(-5),
    IO_EXCEPTION(-6),
    UNKONOWN_EXCEPTION(-7)
}
