/*
 * Holds two optional switches, crash and gamelog, as a value type with accessors, destructuring,
 * copy, equality, hashing and a text form. Every method first asks the shared companion dispatcher
 * whether its own index is redirected. If the dispatcher is null or declines, the method runs the
 * plain field logic shown. Because the dispatcher is static, setting it changes behaviour for
 * every instance at once. Both switches default to false but may also hold null.
 */
package com.landaren.combo.module.apm.params

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class APMPluginConfig(
        @JvmField var crash: Boolean? = false,
        @JvmField var gamelog: Boolean? = false
) {
    fun getCrash(): Boolean? {
        val runtimeDirector = m__m
        // The dispatcher's answer is cast to Boolean?, so a redirect returning any other type
        // throws ClassCastException here; the same holds for every redirected method below.
        return if (runtimeDirector?.isRedirect(0x0) == true) {
            runtimeDirector.invocationDispatch(0x0, this, *ArrayHelper.EMPTY) as Boolean?
        } else {
            crash
        }
    }

    fun setCrash(value: Boolean?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x1) == true) {
            runtimeDirector.invocationDispatch(0x1, this, value)
        } else {
            crash = value
        }
    }

    fun getGamelog(): Boolean? {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0x2) == true) {
            runtimeDirector.invocationDispatch(0x2, this, *ArrayHelper.EMPTY) as Boolean?
        } else {
            gamelog
        }
    }

    fun setGamelog(value: Boolean?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x3) == true) {
            runtimeDirector.invocationDispatch(0x3, this, value)
        } else {
            gamelog = value
        }
    }

    /**
     * Destructuring follows constructor order, so val (crash, gamelog) = config reads crash first
     * and gamelog second.
     */
    operator fun component1(): Boolean? =
            if (m__m != null && m__m!!.isRedirect(0x4))
                m__m!!.invocationDispatch(0x4, this, *ArrayHelper.EMPTY) as Boolean?
            else
                this.crash
    operator fun component2(): Boolean? =
            if (m__m != null && m__m!!.isRedirect(0x5))
                m__m!!.invocationDispatch(0x5, this, *ArrayHelper.EMPTY) as Boolean?
            else
                this.gamelog

    /**
     * Defaults are read from this instance before the body runs, so the dispatcher receives
     * already resolved values, and the fallback always returns a new object even when nothing
     * changes.
     */
    fun copy(crash: Boolean? = this.crash, gamelog: Boolean? = this.gamelog): APMPluginConfig {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x6) == true) {
            return (runtimeDirector.invocationDispatch(0x6,
                    this, crash, gamelog) as APMPluginConfig)
        }
        return APMPluginConfig(crash, gamelog)
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0x7) == true) {
            runtimeDirector.invocationDispatch(0x7,
                    this,
                    *ArrayHelper.EMPTY) as String
        } else
            "APMPluginConfig(crash=${this.crash}, gamelog=${this.gamelog})"
    }

    override fun hashCode(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x8) == true) {
            return (runtimeDirector.invocationDispatch(0x8,
                    this, *ArrayHelper.EMPTY) as Int)
        }
        // Null counts as 0 and the first field is weighted by 31; for crash=true, gamelog=false
        // this gives 1231*31+1237 = 39398.
        var result = crash?.hashCode() ?: 0x0
        val scaled = result * 31
        result = scaled + (gamelog?.hashCode() ?: 0x0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x9) == true) {
            return (runtimeDirector.invocationDispatch(0x9,
                    this, other) as Boolean)
        }
        // The same reference short-circuits to true; otherwise the other object must be an
        // APMPluginConfig and both nullable fields must match by ==, so two nulls compare equal.
        if (this !== other) {
            if (other is APMPluginConfig) {
                if (this.crash == other.crash) {}
                else return false
                if (this.gamelog == other.gamelog) {}
                else return false
                return true
            } else return false
        }
        return true
    }

    companion object {

        // Hotfix dispatcher; when set, it may redirect each call by its index.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
