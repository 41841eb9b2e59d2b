/*
 * Routes calls that arrive by function name to NoticeModule in two styles: invoke for calls that
 * answer through a callback index, and invokeReturn for calls that answer with a JSON string. A
 * null params string is replaced by an empty one before it is passed on. Unknown names fall
 * through the when and produce an error with code -10, shaped to suit each entry point.
 */
package com.torvinor.module.notice

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import org.json.JSONObject

object `NoticeModule$Dispatcher` : IComboDispatcher {
    // Patch redirect hook checked at the start of each method.
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(functionName: String, params: String?, index: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this,
                    *arrayOf(functionName, params, index))
        } else {
            val callParams = params ?: ""
            val object_params = try {
                JSONObject(callParams)
            } catch (ex: Exception) {
                JSONObject()
            }
            when (functionName) {
                "show_notice" -> {
                    // Only show_notice is given a callback; the other known names return without
                    // answering the caller.
                    NoticeModule.showNoticeForInvoke(callParams,
                            DefaultInvokeCallback(index, "show_notice", "notice"))
                    return
                }
                "show_pop_image" -> {
                    NoticeModule.showPopImageWithoutReturn(callParams)
                    return
                }
                "close_notice" -> {
                    NoticeModule.closeNotice(callParams)
                    return
                }
                "set_notice_url" -> {
                    NoticeModule.setNoticeUrl(callParams)
                    return
                }
                else -> {
                }
            }

            // A negative index means the caller expects no reply, so an unknown name is then
            // dropped silently.
            if (index >= 0) {
                DefaultInvokeCallback(index, "", "").callback(
                        -10,
                        "no such method: $functionName found in combo."
                )
            }
        }
    }

    override fun invokeReturn(functionName: String, params: String?): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, *arrayOf(functionName, params)) as String
        }
        val callParams = params ?: ""
        val object_params = try {
            JSONObject(callParams)
        } catch (ex: Exception) {
            JSONObject()
        }
        when (functionName) {
            "show_pop_notice" -> return NoticeModule.showPopNotice().toString()
            "show_pop_image" -> return NoticeModule.showPopImage(callParams).toString()
            else -> {
            }
        }
        // The message names this object's JVM class, so a call to foo yields "no such method: foo
        // found in" followed by that class name.
        return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${javaClass.name}\"}"
    }

}
