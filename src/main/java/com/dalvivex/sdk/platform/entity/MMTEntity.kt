/*
 * Holds the result of a human verification step: a flow key, three challenge-validate-seccode
 * values and an alternative data string. Every field defaults to an empty string rather than null.
 * isEmpty decides from these fields whether the result can be used. As in the other entities, each
 * accessor first checks the companion's RuntimeDirector for its index.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 人机验证实体
 *
 * @property key          验证码流水id
 * @property geetestChallenge 极验Challenge值
 * @property geetestValidate  极验Validate值
 * @property geetestSeccode   极验Seccode值
 * @property aliData          阿里验证数据
 * @constructor Create empty Mmt entity
 */
class MMTEntity {
    companion object {
        /** 热修复运行时，非空时按方法序号转发调用 */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * 验证码流水id
     */
    var key = ""
        get() {
            // key has no @SerializedName or @Expose, so Gson maps it only by its own name, and
            // skips it when set to take only exposed fields.
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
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

    /**
     * 极验Challenge值
     */
    @SerializedName("geetest_challenge")
    @Expose
    var geetestChallenge = ""

        get() {
            if (m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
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
     * 极验Validate值
     */
    @SerializedName("geetest_validate")
    @Expose
    var geetestValidate = ""

        get() {
            if (m__m?.isRedirect(4) == true) {
                return m__m?.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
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
     * 极验Seccode值
     */
    @SerializedName("geetest_seccode")
    @Expose
    var geetestSeccode = ""

        get() {
            if (m__m?.isRedirect(6) == true) {
                return m__m?.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String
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

    /**
     * 阿里验证数据
     */
    @SerializedName("ali_data")
    @Expose
    var aliData = ""

        get() {
            if (m__m?.isRedirect(8) == true) {
                return m__m?.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String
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


    /**
     * Index 10 is used only here. All fields default to "", so a new MMTEntity is always empty.
     */
    val isEmpty: Boolean
        get() {
            if (m__m?.isRedirect(10) == true) {
                return m__m?.invocationDispatch(10, this, *ArrayHelper.EMPTY) as Boolean
            }
            // && binds tighter than ||, so this reads: key empty, or (geetest group empty and
            // aliData empty). With key "k" and aliData "x" the result is false whatever the
            // geetest values are. With key "" it is true whatever else is set.
            return StringUtils.isEmpty(key) || StringUtils.isEmpty(
                geetestChallenge,
                geetestValidate,
                geetestSeccode
            ) && StringUtils.isEmpty(aliData)
        }
}
