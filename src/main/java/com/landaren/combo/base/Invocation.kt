/*
 * Holds one step of an interceptor chain: the current InvokePath, the shared interceptor list and
 * this step's index. Interceptors derive an altered path with newInvokePath and pass it on through
 * process.
 */
package com.landaren.combo.base

class Invocation(
    val invokePath: InvokePath,
    private val interceptors: List<IInvokeInterceptor>,
    private val index: Int
) {
    fun newInvokePath(moduleName: String? = null, methodName: String? = null, params: String? = null, index: Int? = null): InvokePath {
        val newModuleName = moduleName ?: invokePath.moduleName
        val newMethodName = methodName ?: invokePath.methodName
        val newParams = params ?: invokePath.params
        val newIndex = index ?: invokePath.index

        return InvokePath(
            moduleName = newModuleName,
            methodName = newMethodName,
            params = newParams,
            index = newIndex
        )
    }

    fun process(newInvokePath: InvokePath) {
        // At the last interceptor the chain ends silently and nothing further is called.
        if (index + 1 < interceptors.size) {
            interceptors[index + 1].intercept(Invocation(newInvokePath, interceptors, index + 1))
        }
    }
}
