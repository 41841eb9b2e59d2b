package com.landaren.astrolabe.network

/**
 * The outcome of one request: the reply on success, or a message and the exception, if any.
 */
interface ICallback {
    fun onSuccess(message: String)

    fun onFail(message: String, exception: Exception?)
}
