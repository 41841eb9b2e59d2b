/*
 * Wraps an optional OkHttp response with either a converted body or the failure that stopped the
 * request. Every accessor falls back to a neutral value (-1, empty headers, false, empty text)
 * when no raw response exists. Instances come only from the companion factories.
 */
package com.landaren.combo.net

import okhttp3.Headers

/**
 * @param rawResponse rawResponse
 * @param body rawResponse's body Object
 * @param throwable http request Throwable, it is not null when request error like network error...
 */
class Response<T> private constructor(
    val rawResponse: okhttp3.Response?,
    val body: T?,
    val throwable: Throwable?
) {

    /**
     * Http code of raw response.
     */
    fun code(): Int = rawResponse?.code ?: -1

    fun headers(): Headers = rawResponse?.headers ?: Headers.headersOf()

    /**
     * Returns true if [code] is in the range [200..300).
     */
    fun isSuccessful(): Boolean = rawResponse?.isSuccessful ?: false

    /**
     * Returns the HTTP status message.
     */
    fun message(): String = rawResponse?.message ?: ""

    /**
     * Yields "null" when only a throwable is held.
     */
    override fun toString(): String {
        return rawResponse.toString()
    }

    companion object {

        fun <T> success(body: T?, rawResponse: okhttp3.Response): Response<T> {
            // A success value therefore always carries a raw response whose status is in 200..299.
            require(rawResponse.isSuccessful) { "rawResponse must be successful response" }
            return Response(rawResponse, body, null)
        }

        fun <T> error(rawResponse: okhttp3.Response? = null, throwable: Throwable? = null): Response<T> {
            return Response(rawResponse, null, throwable)
        }
    }
}
