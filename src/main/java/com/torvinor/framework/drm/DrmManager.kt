/*
 * Gates features by key. init builds an empty config map, a ClientData wrapping the uid supplier,
 * an UpdateScheduler and a LogicProcessor. isGray asks the LogicProcessor whether a key is on,
 * logs the answer and reports it with client details to KibanaDataReport. No failure escapes,
 * because init, isGray and addReport each catch Throwable and log it. Until init has run, each of
 * the four property getters throws UninitializedPropertyAccessException, which isGray and
 * addReport catch, so an early isGray(key) returns false and sends no report.
 */
package com.torvinor.framework.drm

import com.torvinor.framework.drm.impl.ClientData
import com.torvinor.framework.drm.impl.LogicProcessor
import com.torvinor.framework.drm.impl.UpdateScheduler
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object DrmManager {

    /**
     * The setter rejects null via !!, so none of these four properties can go back to null once
     * set. init fills this one with an empty mutable map behind a read-only type.
     */
    var config: Map<String, Any>? = null
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, value)
                return
            }
            field = value!!
        }
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Map<String, Any>
            }
            return field ?: throw UninitializedPropertyAccessException("config")
        }

    var clientData: ClientData? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as ClientData
            }
            return field ?: throw UninitializedPropertyAccessException("clientData")
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, value)
                return
            }
            field = value!!
        }

    var updateScheduler: UpdateScheduler? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, *ArrayHelper.EMPTY) as UpdateScheduler
            }
            return field ?: throw UninitializedPropertyAccessException("updateScheduler")
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                director.invocationDispatch(5, this, value)
                return
            }
            field = value!!
        }

    var logicProcessor: LogicProcessor? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect(6)) {
                return director.invocationDispatch(6, this, *ArrayHelper.EMPTY) as LogicProcessor
            }
            return field ?: throw UninitializedPropertyAccessException("logicProcessor")
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(7)) {
                director.invocationDispatch(7, this, value)
                return
            }
            field = value!!
        }

    /**
     * Calling init again replaces all four properties with fresh objects.
     */
    fun init(getUidCallback: () -> String) {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, getUidCallback)
            return
        }
        ComboLog.i("DrmManager: init")
        try {
            config = mutableMapOf()
            // If a constructor here throws, the properties assigned before it keep their new
            // values and later ones stay as they were. For example, a failing UpdateScheduler() on
            // a first call leaves config and clientData set while logicProcessor stays unset, so
            // isGray keeps returning false.
            clientData = ClientData(getUidCallback)
            updateScheduler = UpdateScheduler()
            logicProcessor = LogicProcessor()
        } catch (t: Throwable) {
            ComboLog.e("DrmManager: init ex", t)
        }
    }

    /**
     * Returns false whenever LogicProcessor.isGray throws, and reports every answer, including
     * that fallback false.
     */
    fun isGray(key: String): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, key) as Boolean
        }
        var ret = false
        try {
            ret = logicProcessor!!
                .isGray(key)
        } catch (t: Throwable) {
            ComboLog.e("DrmManager: $key: isGray ex", t)
        }
        ComboLog.i("DrmManager: $key: isGray = $ret")
        addReport(key, ret)
        return ret
    }

    private fun addReport(key: String, result: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, key, result)
            return
        }
        try {
            // is_gray goes as the text "true" or "false", and the other values come from
            // ClientData under fixed keys. If clientData is unset, its getter throws before report
            // is called, so the whole report is skipped and only logged.
            KibanaDataReport.instance.report(HashMap<String, Any?>().apply {
                put("feature_id", key)
                put("is_gray", result.toString())
                put("device_fp", clientData!!.get("deviceFp"))
                put("open_id", clientData!!.get("uid"))
                put("manufacturer", clientData!!.get("manufacturer"))
                put("sdk_version", clientData!!.get("sdkVersion"))
            })
        } catch (t: Throwable) {
            ComboLog.e("DrmManager: $key: addReport ex", t)
        }
    }

    // Hotfix runtime hook, looked up by name; while unset every call runs locally.
    @JvmField
    var m__m: RuntimeDirector? = null
}
