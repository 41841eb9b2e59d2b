/*
 * Builds the one-line messages that tell why something was not done, for logs and callbacks.
 */
package com.landaRen.support.utils

object MessageUtils {

    /**
     * "title: reason", and the error's own message when there is one, e.g.
     * "Not show user agreement: No update".
     */
    @JvmStatic
    @JvmOverloads
    fun makeMessage(title: String, reason: String, error: Throwable? = null): String {
        val detail = error?.let { " (${it.javaClass.simpleName}: ${it.message})" } ?: ""
        return "$title: $reason$detail"
    }
}
