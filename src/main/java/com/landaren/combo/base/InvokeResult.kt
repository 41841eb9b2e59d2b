/*
 * Carries one callback result through a list of ICallbackInterceptor objects, with index marking
 * this result's position in that list. process builds a new InvokeResult from the given values at
 * index + 1 and passes it to that interceptor. At the last interceptor the condition fails and
 * nothing is called, so the chain ends there.
 */
package com.landaren.combo.base

/**
 * Combo SDK 回调结构化参数
 */
class InvokeResult(
    val invokeIndex: Int,
    val invokeName: String,
    val returnCode: Int,
    val returnMessage: String,
    val data: Any?,
    val errMsg: String,
    private val interceptors: List<ICallbackInterceptor>,
    private val index: Int,
    val dispatchName: String
) {

    companion object {
        const val PLAIN_TEXT_RESULT = 1 shl 31
    }

    fun process(
        invokeIndex: Int,
        invokeName: String,
        returnCode: Int,
        returnMessage: String,
        data: Any?,
        errMsg: String
    ) {
        if (index + 1 < interceptors.size) {
            (interceptors[index + 1]).intercept(
                InvokeResult(
                    invokeIndex,
                    invokeName,
                    returnCode,
                    returnMessage,
                    data,
                    errMsg,
                    interceptors, index + 1, dispatchName
                )
            )
        }
    }
}
