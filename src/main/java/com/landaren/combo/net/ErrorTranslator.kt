/*
 * Maps a request failure to a short text: known network failures get fixed words, and any other
 * failure gets its own message.
 */
package com.landaren.combo.net

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Says in words what went wrong with a request.
 */
object ErrorTranslator {
    fun getErrorMsg(t: Throwable): String {
        // A SocketTimeoutException is an InterruptedIOException, so it reads "network timeout"; a
        // failure with a null message gives its simple class name, such as
        // "IllegalStateException".
        return when (t) {
            is UnknownHostException, is ConnectException -> "network unavailable"
            is InterruptedIOException -> "network timeout"
            is SSLException -> "secure connection failed"
            else -> t.message ?: t.javaClass.simpleName
        }
    }
}
