package com.landaren.combo.base

/**
 * One step of the invoke chain; passes the call on with [Invocation.process].
 */
interface IInvokeInterceptor {
    fun intercept(invocation: Invocation)
}
