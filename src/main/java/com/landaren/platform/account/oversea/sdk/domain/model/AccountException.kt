package com.landaren.platform.account.oversea.sdk.domain.model

import java.io.IOException

/**
 * A failed account operation. code is the server retcode or one of the SDK's own negative codes,
 * debugMsg the text for logs and displayMsg the text that may be shown to the user.
 */
sealed class AccountException(
    val code: Int,
    val debugMsg: String?,
    val displayMsg: String?,
    cause: Throwable? = null,
) : Exception(debugMsg, cause) {
    override fun toString(): String =
        "${javaClass.simpleName}(code=$code, debugMsg=$debugMsg, displayMsg=$displayMsg)"
}

/**
 * The server answered with a non-zero retcode; apiMessage is its message.
 */
class AccountApiException(
    code: Int,
    msg: String?,
    apiMessage: String?,
) : AccountException(code, msg, apiMessage)

/**
 * A local check failed before or without a request.
 */
class AccountSystemException(
    code: Int,
    internalMsg: String?,
) : AccountException(code, internalMsg, internalMsg)

/**
 * The request failed or its answer was not what the SDK expects. Callers name the text msg,
 * message or internalMsg.
 */
class AccountNetUnExpectedException(
    code: Int = CODE_UNEXPECTED,
    msg: String? = null,
    internalMsg: String? = null,
    message: String? = null,
    cause: Throwable? = null,
) : AccountException(code, msg ?: internalMsg ?: message ?: cause?.message, DISPLAY_MSG, cause) {
    companion object {
        const val CODE_UNEXPECTED = -20000
        const val CODE_NETWORK = -20001
        const val DISPLAY_MSG = "Network error"
    }
}

/**
 * Wraps a stream error: an I/O failure gets the network code, anything else the unexpected one.
 */
fun Throwable.toAccountNetException(): AccountException {
    if (this is AccountException) return this
    val code = if (this is IOException) {
        AccountNetUnExpectedException.CODE_NETWORK
    } else {
        AccountNetUnExpectedException.CODE_UNEXPECTED
    }
    return AccountNetUnExpectedException(code = code, msg = message ?: javaClass.simpleName, cause = this)
}
