/*
 * Holds an immutable env, appId and appKey triple with value-based equals, hashCode and toString.
 * Each of these first defers to the static m__m when it reports a redirect for that method's
 * index. Because every field is val, the hash stays stable for the object's lifetime.
 */
package com.landaren.combo.info

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class EnvInfo internal constructor(
    val env: Int,
    val appId: Int,
    val appKey: String
) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun equals(other: Any?): Boolean {
        val m__m = EnvInfo.m__m
        if (m__m != null && m__m.isRedirect(
                9)) {
            return m__m.invocationDispatch(9, this,
                other) as Boolean
        }
        return this === other || other is EnvInfo
                && env == other.env
                && appId == other.appId
                && appKey == other.appKey
    }

    override fun hashCode(): Int {
        val m__m = EnvInfo.m__m
        if (m__m != null && m__m.isRedirect(
                8)) {
            return (m__m.invocationDispatch(8, this,
                ArrayHelper.EMPTY) as Int)
        }
        // For example, with env=1 and appId=2 the hash becomes 31*1+2=33, then 1023 plus appKey's
        // hash. Overflow wraps silently.
        var result = env
        result = 31 * result + appId
        result = 31 * result + appKey.hashCode()
        return result
    }

    override fun toString(): String {
        val m__m = EnvInfo.m__m
        if (m__m != null && m__m.isRedirect(
                7)) {
            return (m__m.invocationDispatch(7, this,
                ArrayHelper.EMPTY) as String)
        }
        // appKey is printed verbatim.
        return "EnvInfo(env=$env, appId=$appId, appKey=$appKey)"
    }

}
