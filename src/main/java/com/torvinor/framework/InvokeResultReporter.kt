/*
 * Traces each InvokeResult and then processes it. The traced payload is a JSON string of ret, msg
 * and data, where null data is replaced by a bare Any() for the trace only. process still receives
 * the original, possibly null, data along with the invoke index and name.
 */
package com.torvinor.framework

import com.landaren.combo.SDKInternalTracer
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object InvokeResultReporter : (InvokeResult) -> Unit {
    @JvmField
    var m__m: RuntimeDirector?=null
    override fun invoke(its: InvokeResult) {
        if(m__m != null && m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, its)
            return
        }
        val map = HashMap<String, Any?>()
        map["ret"] = its.returnCode
        map["msg"] = its.returnMessage
        val data = if (its.data == null) Any() else its.data
        map["data"] = data
        SDKInternalTracer.reportCallback(
            its.invokeIndex,
            its.invokeName,
            JSONHelper.toJSONString(map)
        )
        its.process(
            its.invokeIndex,
            its.invokeName,
            its.returnCode,
            its.returnMessage,
            its.data,
            its.errMsg
        )
    }
}
