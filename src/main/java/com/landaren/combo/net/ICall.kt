package com.landaren.combo.net

import okhttp3.Request

/**
 * One HTTP call, run once: in the background with [enqueue] or on the caller's thread with
 * [execute].
 */
interface ICall<T> : Cloneable {
    fun request(): Request

    public override fun clone(): ICall<T>

    fun enqueue(callback: ICallback<T>)

    fun execute(): Response<T>

    fun cancel()

    fun isExecuted(): Boolean

    fun isCanceled(): Boolean
}
