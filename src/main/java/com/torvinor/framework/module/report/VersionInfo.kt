/*
 * Gson model of the version block in an upload payload. Each property is exposed under a
 * snake_case key and starts empty, or at 0 for sdkEnv. Every getter and setter first checks the
 * companion m__m with its own index pair and dispatches to it if redirected; the indices do not
 * follow declaration order.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class VersionInfo {
    /**
     * Serialized as sdk_version; redirect indices 4 and 5.
     */
    @SerializedName("sdk_version")
    @Expose
    var sdkVersion: String = ""
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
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
     * Serialized as log_version; redirect indices 6 and 7.
     */
    @SerializedName("log_version")
    @Expose
    var logVersion: String = ""
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String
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

    //客户端版本号
    @SerializedName("client_version")
    @Expose
    var clientVersion: String = ""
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
     * Serialized as sdk_env with default 0; the redirected getter casts the result to Int, so a
     * null return would throw.
     */
    @SerializedName("sdk_env")
    @Expose
    var sdkEnv: Int = 0
        get() {
            // Indices 2 and 3 here, with clientVersion taking 0 and 1.
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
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

    companion object {
        /**
         * Static field shared by all instances and visible to Java without a companion accessor.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
