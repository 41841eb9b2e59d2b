/*
 * Routes calls by function name to ShareModule: invoke passes "share" with the raw params string
 * and a DefaultInvokeCallback tied to the caller's index, and invokeReturn answers "platforms"
 * with ShareModule.usableShareChannel() as a string.
 */
package com.torvinor.module.share.sora

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object `ShareModule$Dispatcher` : IComboDispatcher {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(functionName: String, params: String?, index: Int) {
        // When m__m is set and slot 0 is redirected, invocationDispatch takes the whole call and
        // nothing below runs; invokeReturn uses slot 1.
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, functionName, params, index)
            return
        }
        // A null params reaches ShareModule.share as an empty string.
        val p = params ?: ""
        try {
            JSONObject(p)
        } catch (e: Exception) {
            JSONObject()
        }
        when (functionName) {
            "share" -> {
                val invokeCallback = DefaultInvokeCallback(index, "share", "share")
                ShareModule.share(p, invokeCallback)
            }
            else -> {
                // With a negative index no callback is made, so an unknown name gets no reply.
                if (index >= 0) {
                    DefaultInvokeCallback(index, "", "").callback(-10, "no such method: $functionName found in combo.")
                }
            }
        }
    }

    override fun invokeReturn(functionName: String, params: String?): String {
        if (m__m != null && m__m!!.isRedirect(1)) {
            return m__m!!.invocationDispatch(1, this, functionName, params) as String
        }
        val p = params ?: ""
        try {
            JSONObject(p)
        } catch (e: Exception) {
            JSONObject()
        }
        when (functionName) {
            "platforms" -> {
                return ShareModule.usableShareChannel().toString()
            }
        }
        // Here ret is the quoted string "-10", while invoke passes the integer -10.
        return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this.javaClass.name}\"}"
    }

}
