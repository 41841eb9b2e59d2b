/*
 * Answers calls addressed to the game-log module by function name, with invoke replying through a
 * callback chosen by index and invokeReturn returning a JSON string. Because no name is matched,
 * either path yields code -10 with a "no such method" message, unless m__m redirects it first.
 */
package com.landaren.combo.apm.gamelog

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import org.json.JSONObject

/**
 * The module exports no functions: every call is answered with a "no such method" result.
 */
object `APMGameLogModule$Dispatcher` : IComboDispatcher {

    @JvmField
    var m__m: RuntimeDirector? = null
    /**
     * Slot 0 redirect: when isRedirect(0) is true, all three arguments go to invocationDispatch
     * and the local reply is skipped.
     */
    override fun invoke(functionName: String, params: String?, index: Int) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0,
                    this,
                    *arrayOf(
                        functionName,
                        params,
                        index
                    )
                )
                return
            }
        }
        // Null or malformed params fall back to an empty JSONObject instead of throwing.
        val paramsJson = try {
            JSONObject(params ?: "")
        } catch (e: Exception) {
            JSONObject()
        }
        when (functionName) {
            else -> {
                // A negative index, such as -1, skips the reply entirely.
                if (index >= 0) {
                    val callback: IInvokeCallback = DefaultInvokeCallback(index, "", "")
                    callback.callback(-10, "no such method: $functionName found in combo.")
                }
            }
        }
    }

    /**
     * Slot 1 redirect passes the two arguments as separate varargs and casts the result to String,
     * throwing ClassCastException otherwise.
     */
    override fun invokeReturn(functionName: String, params: String?): String {
        m__m?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(
                    1,
                    this,
                    functionName,
                    params
                ) as String
            }
        }
        val paramsJson = try {
            JSONObject(params ?: "")
        } catch (e: Exception) {
            JSONObject()
        }
        // The reply is built by hand as JSON, with ret as the string "-10" and the dispatcher's
        // class name in msg.
        return when (functionName) {
            else -> {
                "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"}"
            }
        }
    }
}
