/*
 * Answers calls addressed to the crash module by function name: invoke replies through a callback
 * picked by index, and invokeReturn returns a JSON string. No name is matched, so unless m__m
 * takes the call first, both give the -10 "no such method" result.
 */
package com.landaren.combo.apm.crash

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import org.json.JSONObject

/**
 * The module exports no functions: every call is answered with a "no such method" result.
 */
object `APMCrashPluginModule$Dispatcher` : IComboDispatcher {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * When m__m is set and isRedirect(0) is true, the name, params and index go to
     * invocationDispatch under slot 0 and nothing below runs.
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
        // A null params becomes "", which JSONObject rejects; that failure and any malformed text
        // both end in an empty JSONObject, so parsing never throws out of this method.
        val paramsJson = try {
            JSONObject(params ?: "")
        } catch (e: Exception) {
            JSONObject()
        }
        when (functionName) {
            else -> {
                // Only a non-negative index gets a reply; with index -1 the call ends with no
                // callback at all.
                if (index >= 0) {
                    val callback: IInvokeCallback = DefaultInvokeCallback(index, "", "")
                    callback.callback(
                        -10,
                        "no such method: $functionName found in combo."
                    )
                }
            }
        }
    }

    /**
     * Under slot 1 the redirected result is cast to String, so a non-String result throws
     * ClassCastException here.
     */
    override fun invokeReturn(functionName: String, params: String?): String {
        m__m?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(
                    1,
                    this,
                    *arrayOf(functionName, params)
                ) as String
            }
        }
        val paramsJson = try {
            JSONObject(params ?: "")
        } catch (e: Exception) {
            JSONObject()
        }
        // This message names the dispatcher's runtime class, while invoke's reply says "combo".
        return when (functionName) {
            else -> {
                "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"}"
            }
        }
    }
}
