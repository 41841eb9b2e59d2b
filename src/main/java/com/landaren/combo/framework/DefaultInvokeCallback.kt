/*
 * Feeds every result a caller reports into the shared callback interceptor chain. Each variant
 * normalizes its arguments and delegates to realCallback, which wraps them with the stored index,
 * invoke name and dispatch name in an InvokeResult and hands it to the first interceptor.
 */
package com.landaren.combo.framework

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.InvokeResult

/**
 * IInvokeCallback 的默认实现类
 */
class DefaultInvokeCallback(
    val index: Int, // 接口索引
    val invokeName: String, // 接口名
    val dispatchName: String // 分发名
) : IInvokeCallback {

    // 全量回调
    override fun callback(returnCode: Int, returnMessage: String, errmsg: String) {
        // No payload is sent here; only the error text travels with the result.
        realCallback(returnCode, returnMessage, null, errmsg)
    }

    // 全量回调
    override fun callback(returnCode: Int, returnMessage: String, data: Any?) {
        realCallback(returnCode, returnMessage, data)
    }

    override fun callback(returnCode: Int, returnMessage: String, vararg data: Pair<String, Any?>) {
        // Duplicate keys keep the last value, so ("a" to 1, "a" to 2) yields {a=2}.
        realCallback(returnCode, returnMessage, data.toMap())
    }

    override fun callbackPlainText(data: String?) {
        // 使用 Int.MIN_VALUE 作为返回码表示纯文本调用
        realCallback(Int.MIN_VALUE, "", data)
    }

    // 成功
    override fun callbackSuccess(message: String, vararg data: Pair<String, Any?>) {
        // Code 0 marks success, and the spread passes the pairs on so they become a map.
        callback(0, message, *data)
    }

    // 成功
    override fun callbackSuccess(message: String, data: Any?) {
        callback(0, message, data)
    }

    // 失败
    override fun callbackErrMsg(returnCode: Int, returnMessage: String, errMsg: String, vararg data: Pair<String, Any?>) {
        realCallback(returnCode, returnMessage, data.toMap(), errMsg)
    }

    // 获取接口名
    override fun invokeName(): String {
        return invokeName
    }

    /**
     * 实际的回调执行者
     */
    private fun realCallback(returnCode: Int, returnMessage: String, data: Any?, errMsg: String = "") {
        // 从第一个拦截器开始执行拦截器链
        val result = InvokeResult(
            index,
            invokeName,
            returnCode,
            returnMessage,
            data,
            errMsg,
            ComboInternal.callbackInterceptors,
            0,
            dispatchName
        )
        // The interceptor list must be non-empty or this throws IndexOutOfBoundsException; the
        // position 0 set above matches the interceptor called here.
        ComboInternal.callbackInterceptors[0].intercept(result)
    }
}
