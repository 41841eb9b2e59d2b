package com.landaren.combo.base

/**
 * One step of the result chain; passes the result on with [InvokeResult.process].
 */
interface ICallbackInterceptor {
    fun intercept(invokeResult: InvokeResult)
}
