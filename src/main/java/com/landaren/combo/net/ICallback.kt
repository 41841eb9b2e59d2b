package com.landaren.combo.net

/**
 * Receives the outcome of an enqueued [ICall].
 */
interface ICallback<T> {
    fun onResponse(call: ICall<T>, response: Response<T>)

    fun onFailure(call: ICall<T>, t: Throwable)
}
