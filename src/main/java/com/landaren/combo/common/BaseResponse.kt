/*
 * Models a response envelope read by Gson, keeping two status fields and two message fields
 * because the JSON may use either name. Each method first asks the redirect hook whether its slot
 * is redirected and, if so, returns the hook's result instead of running its own body.
 */
package com.landaren.combo.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class BaseResponse<T>(
    @Expose
    @SerializedName("retcode")
    val retCode: Int,
    @Expose
    @SerializedName("code")
    val code: Int,
    @Expose
    @SerializedName("msg")
    private val describe: String?,
    @Expose
    @SerializedName("message")
    private val message: String?,
    @Expose
    @SerializedName("data")
    val data: T
) {
    fun isSuccess(): Boolean {
        return if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Boolean
        } else {
            // Either status may signal success: retcode 0 passes only when code is absent (0), and
            // code 200 passes with any retcode.
            code == SUCCESS || (retCode == RET_SUCCESS && code == 0)
        }
    }

    fun message(): String {
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
        }
        // Prefers the "message" field, then "msg", and yields an empty string when both are null.
        return message ?: describe ?: ""
    }

    companion object {
        // Hotfix redirect hook; when set, calls are dispatched through it
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * RET_SUCCESS is checked against retCode, SUCCESS against code.
         */
        const val RET_SUCCESS = 0
        const val SUCCESS = 200
    }

    override fun toString(): String {
        if (m__m?.isRedirect(11) == true) {
            val arguments = arrayOfNulls<Any>(0)
            return m__m?.invocationDispatch(11, this, *arguments) as String
        }
        return "BaseResponse(retCode=$retCode, code=$code, describe=$describe, message=$message, data=$data)"
    }

    override fun hashCode(): Int {
        if (m__m?.isRedirect(12) == true) {
            val arguments = arrayOfNulls<Any>(0)
            return m__m?.invocationDispatch(12, this, *arguments) as Int
        }
        // Follows the data-class hash: start from retCode and fold in each field with multiplier
        // 31, counting nulls as 0.
        var result = retCode
        result = 31 * result + code
        result = 31 * result + (describe?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (m__m?.isRedirect(13) == true) {
            val arguments = arrayOfNulls<Any>(1)
            arguments[0] = other
            return m__m?.invocationDispatch(13, this, *arguments) as Boolean
        }
        // Matches any BaseResponse with equal fields, whatever its type argument.
        return this === other || (other is BaseResponse<*>
                && retCode == other.retCode
                && code == other.code
                && describe == other.describe
                && message == other.message
                && data == other.data)
    }
}
