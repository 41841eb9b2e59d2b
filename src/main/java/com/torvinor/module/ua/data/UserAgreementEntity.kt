/*
 * Describes one user agreement as Gson maps it from JSON. app_id, create_time, priv_proto and
 * user_proto carry explicit JSON names, while id, language, major and minimum use their property
 * names. Each getter and setter checks m__m for its own dispatch index and hands the call to
 * invocationDispatch when redirected; otherwise it uses the backing field. Nothing here links the
 * fields to each other, and major and minimum share their names with the version pair kept in
 * UserAgreementCacheEntity.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

// 用户协议部分字段
class UserAgreementEntity {
    /**
     * Dispatch indices are fixed per accessor rather than by declaration order. appid uses 2 and
     * 3, while id below uses 0 and 1, so a redirect must target these exact numbers.
     */
    @SerializedName("app_id")
    @Expose
    var appid: Long = 0
        get() {
            if (m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Long
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    /**
     * id has no annotations, so a Gson configured to require Expose skips it when parsing and
     * writing.
     */
    var id: Long = 0
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Long
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    @get:JvmName("getLanguage")
    @set:JvmName("setLanguage")
    var language: String? = null
        get() {
            if (m__m?.isRedirect(4) == true) {
                return m__m?.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    /**
     * When the JSON lacks a key, major and minimum keep their initial value 0, because Gson only
     * overwrites fields it finds.
     */
    @get:JvmName("getMajor")
    @set:JvmName("setMajor")
    var major: Long = 0 // 大版本号
        get() {
            if (m__m?.isRedirect(6) == true) {
                return m__m?.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Long
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    @get:JvmName("getMinimum")
    @set:JvmName("setMinimum")
    var minimum: Long = 0 // 小版本
        get() {
            if (m__m?.isRedirect(8) == true) {
                return m__m?.invocationDispatch(8, this, *ArrayHelper.EMPTY) as Long
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(9) == true) {
                m__m?.invocationDispatch(9, this, value)
                return
            }
            field = value
        }

    @SerializedName("create_time")
    @Expose
    var createTime: Long = 0
        get() {
            if (m__m?.isRedirect(10) == true) {
                return m__m?.invocationDispatch(10, this, *ArrayHelper.EMPTY) as Long
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(11) == true) {
                m__m?.invocationDispatch(11, this, value)
                return
            }
            field = value
        }

    /**
     * The nullable strings stay null when the JSON omits the key or holds null. The getter's cast
     * to String? also accepts a null result from invocationDispatch.
     */
    @SerializedName("priv_proto")
    @Expose
    var privProto: String? = null
        get() {
            if (m__m?.isRedirect(12) == true) {
                return m__m?.invocationDispatch(12, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(13) == true) {
                m__m?.invocationDispatch(13, this, value)
                return
            }
            field = value
        }

    @SerializedName("user_proto")
    @Expose
    var userProto: String? = null
        get() {
            if (m__m?.isRedirect(14) == true) {
                return m__m?.invocationDispatch(14, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(15) == true) {
                m__m?.invocationDispatch(15, this, value)
                return
            }
            field = value
        }

    /**
     * Setting m__m once changes the accessors of every UserAgreementEntity at the same time, since
     * the companion field is shared.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
