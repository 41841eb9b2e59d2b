/*
 * Gson model of one event's payload, with snake_case JSON keys set by @SerializedName and marked
 * with @Expose. Every accessor first asks the shared companion m__m whether its index is
 * redirected: getters use even numbers and setters odd. ReportWorker overwrites deviceInfo fields
 * after parsing, and it reads logInfo.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class UploadContent {

    /**
     * Defaults to the creation time in milliseconds as a string; a parsed payload with no
     * event_time_ms therefore keeps the time it was built.
     */
    @Expose
    @SerializedName("event_time_ms")
    var eventTimeMs: String = System.currentTimeMillis().toString()
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    /**
     * Null unless set or present in JSON; ReportWorker writes device details only when this is
     * non-null.
     */
    @Expose
    @SerializedName("device_info")
    var deviceInfo: DeviceInfo? = null
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as DeviceInfo?
            }
            return field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    /**
     * Stays null when absent from the JSON.
     */
    @Expose
    @SerializedName("user_info")
    var userInfo: UserInfo? = null
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(4, this, *ArrayHelper.EMPTY) as UserInfo?
            }
            return field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this, value)
                return
            }
            field = value
        }


    /**
     * Uses indices 8 and 9, out of declaration order; any redirect table must match these numbers,
     * not field position.
     */
    @Expose
    @SerializedName("log_info")
    var logInfo: LogInfo? = null
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(8)) {
                return m__m.invocationDispatch(8, this, *ArrayHelper.EMPTY) as LogInfo?
            }
            return field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(9)) {
                m__m.invocationDispatch(9, this, value)
                return
            }
            field = value
        }

    /**
     * Redirect indices 6 and 7.
     */
    @Expose
    @SerializedName("version_info")
    var versionInfo :VersionInfo?=null
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(6, this, *ArrayHelper.EMPTY) as VersionInfo?
            }
            return field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    companion object{
        /**
         * One static director for all instances, reached from Java as a plain field.
         */
        @JvmField
        var m__m: RuntimeDirector? =null
    }
}
