/*
 * Holds the mmt_data part of a response and turns it into a JSONObject built from its gt,
 * challenge, success and mmt_key values. CreateMMTEntity wraps one optional MMTData. isGee reports
 * whether that data carries a non-empty gt, and toGeeJson copies four values from it into a new
 * JSONObject alongside a fixed new_captcha flag. Every getter, setter and derived member first
 * asks its class's RuntimeDirector whether its own index is redirected. If it is, the member
 * returns what invocationDispatch yields and skips the body below. The outer class and MMTData
 * each keep their own director and index numbering.
 */
package com.dalvivex.sdk.platform.entity

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

class CreateMMTEntity {

    /**
     * Stays null until setMmtData runs or Gson fills it from the mmt_data key, so every reader
     * below goes through a safe call.
     */
    @JvmField
    @Expose
    @SerializedName("mmt_data")
    var mmtData: MMTData? = null

    fun getMmtData(): MMTData? {
        val m = m__m
        if (m != null && m.isRedirect(0)) {
            return m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as MMTData?
        }
        return mmtData
    }

    /**
     * True only when mmtData is non-null and its gt has at least one character. A missing MMTData
     * makes the safe call yield null, which TextUtils.isEmpty treats as empty, so the result is
     * false.
     */
    val isGee: Boolean
        get() {
            val m = m__m
            if (m != null && m.isRedirect(2)) {
                return m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Boolean
            }
            return !TextUtils.isEmpty(mmtData?.getGt())
        }

    fun setMmtData(mmtData: MMTData?) {
        val m = m__m
        if (m != null && m.isRedirect(1)) {
            m.invocationDispatch(1, this, mmtData)
            return
        }
        this.mmtData = mmtData
    }

    /**
     * Android's JSONObject drops a key when put is given null. With no mmtData, the result
     * therefore holds only new_captcha.
     */
    @Throws(JSONException::class)
    fun toGeeJson(): JSONObject? {
        val m = m__m
        return if (m != null && m.isRedirect(3)) {
            m.invocationDispatch(3, this, *ArrayHelper.EMPTY) as JSONObject?
        } else JSONObject().apply {
            put("success", mmtData?.getSuccess())
            put("challenge", mmtData?.getChallenge())
            put("mmt_key", mmtData?.getMmtKey())
            put("gt", mmtData?.getGt())
            // Always the boolean true, not the MMTData.newCaptcha string.
            put("new_captcha", true)
        }
    }

    class MMTData {
        @JvmField
        val gt: String

        @JvmField
        val challenge: String

        @JvmField
        var success: Int = 0

        @JvmField
        @Expose
        @SerializedName("new_captcha")
        val newCaptcha: String

        @JvmField
        @Expose
        @SerializedName("mmt_key")
        val mmtKey: String

        @JvmField
        @Expose
        @SerializedName("ali_appkey")
        val aliAppkey: String

        @JvmField
        @Expose
        @SerializedName("ali_scene")
        val aliScene: String

        /**
         * Every string starts empty and success starts at 0, so an entity holding a fresh MMTData
         * reports isGee as false.
         */
        constructor() {
            gt = ""
            challenge = ""
            newCaptcha = ""
            mmtKey = ""
            aliAppkey = ""
            aliScene = ""
        }

        /**
         * These getters use indices 0 to 6 on MMTData's own director, so they do not clash with
         * the outer class's 0 to 3.
         */
        fun getAliAppkey(): String {
            val m = m__m
            if (m != null && m.isRedirect(5)) {
                return m.invocationDispatch(5, this, *ArrayHelper.EMPTY) as String
            }
            return aliAppkey
        }

        fun getAliScene(): String {
            val m = m__m
            if (m != null && m.isRedirect(6)) {
                return m.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String
            }
            return aliScene
        }

        fun getChallenge(): String {
            val m = m__m
            if (m != null && m.isRedirect(1)) {
                return m.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
            }
            return challenge
        }

        fun getGt(): String {
            val m = m__m
            if (m != null && m.isRedirect(0)) {
                return m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
            }
            return gt
        }

        fun getMmtKey(): String {
            val m = m__m
            if (m != null && m.isRedirect(4)) {
                return m.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
            }
            return mmtKey
        }

        fun getNewCaptcha(): String {
            val m = m__m
            if (m != null && m.isRedirect(3)) {
                return m.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String
            }
            return newCaptcha
        }

        fun getSuccess(): Int {
            val m = m__m
            if (m != null && m.isRedirect(2)) {
                return m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
            }
            return success
        }

        companion object {
            // Hotfix hook: when set, redirected calls are dispatched through it
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        // Hotfix hook: when set, redirected calls are dispatched through it
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
