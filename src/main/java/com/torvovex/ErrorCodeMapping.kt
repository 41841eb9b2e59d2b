/*
 * The toast text of a failed passport call: the server's own message for a refused request, the
 * SDK's network texts for a failed connection or time-out, the local text otherwise.
 */
package com.torvovex

import com.landaren.combo.language.MultiLangManager
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import java.net.SocketTimeoutException

object ErrorCodeMapping {

    /** Null when the failure has no text to show. */
    @JvmStatic
    fun exceptionToToastMessage(exception: AccountException?): String? {
        exception ?: return null
        return when (exception) {
            is AccountApiException -> exception.displayMsg?.takeIf { it.isNotEmpty() }
            is AccountNetUnExpectedException -> when {
                exception.cause is SocketTimeoutException -> MultiLangManager.getString("http_time_out")
                exception.code == AccountNetUnExpectedException.CODE_NETWORK -> MultiLangManager.getString("http_unknow_host")
                else -> MultiLangManager.getString("network_json_error")
            }
            else -> exception.displayMsg?.takeIf { it.isNotEmpty() }
        }
    }
}
