/*
 * Gson model of the user attached to an event; all five properties default to "", so none is null
 * after construction. Only accountType and openId carry @Expose and a snake_case key. If the Gson
 * in use honours only exposed fields, uid, tag and level are neither read nor written; otherwise
 * they use their property names as keys. Every accessor checks the companion m__m with its own
 * index and hands off if redirected.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class UserInfo{


    /**
     * No annotations, so its JSON key, if written at all, is "uid"; redirect indices 0 and 1.
     */
    var uid: String = ""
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
     * Redirect indices 8 and 9, although declared second.
     */
    var tag: String = ""
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(8)) {
                return m__m.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String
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
     * Serialized as account_type; redirect indices 4 and 5.
     */
    @SerializedName("account_type")
    @Expose
    var accountType:String = ""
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
     * Unannotated like uid; redirect indices 2 and 3.
     */
    var level: String = ""
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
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
     * Serialized as open_id; redirect indices 6 and 7.
     */
    @SerializedName("open_id")
    @Expose
    var openId:String = ""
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

    companion object{
        /**
         * Shared by every UserInfo; null means all accessors use their backing fields.
         */
        @JvmField
        var m__m: RuntimeDirector? =null
    }
}
