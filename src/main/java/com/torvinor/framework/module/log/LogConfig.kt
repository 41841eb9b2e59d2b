/*
 * Carries the log settings that Gson maps under the keys enable and level, written by hand in the
 * shape of a data class with componentN, copy, equals, hashCode and toString. Every member
 * consults the shared m__m for its slot first, from 0 and 1 for the getters through 7 for equals.
 * Because both constructor parameters have defaults, Kotlin also emits a no-argument constructor,
 * so an object built that way starts at 0 and the Info level name.
 */
package com.torvinor.framework.module.log

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LogConfig(
    enable: Int = 0, // 是否启用日志
    level: String = LogLevel.Info.name
) {
    companion object {
        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @SerializedName("enable")
    val enable: Int = enable
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(0) == true) {
                runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
            } else {
                field
            }
        }

    @SerializedName("level")
    val level: String = level
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
            } else {
                field
            }
        }

    /**
     * These support destructuring, as in val (enable, level) = config, and return the getters'
     * values, so redirects on slots 0 and 1 also apply here.
     */
    operator fun component1(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
        } else {
            enable
        }
    }

    operator fun component2(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String
        } else {
            level
        }
    }

    /**
     * The defaults are read through the getters, so copy() with no arguments yields a new
     * LogConfig that is equal to this one.
     */
    fun copy(enable: Int = this.enable, level: String = this.level): LogConfig {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4, this, enable, level) as LogConfig
        } else {
            LogConfig(enable, level)
        }
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, *ArrayHelper.EMPTY) as String
        } else {
            "LogConfig(enable=$enable, level=$level)"
        }
    }

    override fun hashCode(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Int
        } else {
            // Combines the same two fields that equals compares, so equal configs hash alike; for
            // example, enable 1 with a level hash of 10 gives 31 + 10 = 41.
            enable * 31 + level.hashCode()
        }
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(7) == true) {
            return runtimeDirector.invocationDispatch(7, this, other) as Boolean
        }
        if (this === other) {
            return true
        }
        return other is LogConfig && enable == other.enable && level == other.level
    }
}
