/*
 * Collects event fields in one shared map and hands them to KibanaDataReportUtils at each stage of
 * a business step: start, success or failure. The map is built once per instance and reused, so
 * every report call overwrites the scene key, while fields added through setData stay for later
 * calls. A typical order is setData for extra fields, then reportStarting, then reportSuccess or
 * reportFailure. When the m__m RuntimeDirector is set and redirects a method's index, it takes
 * over that call.
 */
package com.dalvivex.sdk.platform.common.utils

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.Serializable
import java.util.HashMap

/**
 * 全面应用于业务环节数据送埋点时使用
 */
class BusinessDataReportClient : Serializable {

    /**
     * Starts as a copy of the map from KibanaDataReportUtils.create(), so later writes change only
     * this instance's map.
     */
    @JvmField
    val dataMap: HashMap<String, Any> = HashMap(KibanaDataReportUtils.create())

    fun reportStarting(
        scene: String,
        message: String = "",
    ) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, *arrayOf(scene, message))
                return
            }
        }
        dataMap["scene"] = scene
        // Clears the params and result left by an earlier success or failure report, so the
        // starting event does not carry them.
        dataMap.remove("params")
        dataMap.remove("result")
        KibanaDataReportUtils.handleMessage(dataMap, message)
    }

    fun reportSuccess(
        scene: String,
        message: String,
        result: String? = "",
        params: String? = "",
    ) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(
                    1,
                    this,
                    *arrayOf(scene, message, result, params)
                )
                return
            }
        }
        dataMap["scene"] = scene
        // Null arguments are stored as empty strings, so both keys are always present in a success
        // report.
        dataMap["params"] = params ?: ""
        dataMap["result"] = result ?: ""
        KibanaDataReportUtils.handleMessage(dataMap, message)
    }

    fun reportFailure(
        scene: String,
        throwable: Throwable?,
        message: String? = "",
        params: String? = "",
    ) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(
                    2,
                    this,
                    *arrayOf(scene, throwable, message, params)
                )
                return
            }
        }
        dataMap["params"] = params ?: ""
        dataMap["scene"] = scene
        KibanaDataReportUtils.handleThrowable(dataMap, throwable, message)
    }

    /**
     * 该方法用于添加数据
     * @param pairs 扩充的参数
     */
    fun setData(
        vararg pairs: Pair<String, Any?>
    ) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, *arrayOf(pairs))
                return
            }
        }
        KibanaDataReportUtils.addData(dataMap, *pairs)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
