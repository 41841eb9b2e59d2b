/*
 * Holds one channel module's configuration as three mutable strings. Every accessor first asks the
 * shared static m__m whether its slot number is redirected and, if so, returns or stores through
 * invocationDispatch instead of using the backing field. Slots 0 to 5 run getter then setter for
 * each property in declaration order, and slot 6 is toString. While m__m is null, every member
 * acts as a plain property.
 */
package com.torvinor.framework.entity

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ChannelConfigEntity {
    companion object {
        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }
var moduleName: String = ""
    get() {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0) == true) {
            // The cast means a redirected getter must hand back a non-null String, or the read
            // fails with a cast exception.
            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
        } else {
            field
        }
    }
    set(value) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, value)
        } else {
            field = value
        }
    }

var modulePath: String = ""
    get() {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
        } else {
            field
        }
    }
    set(value) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, value)
        } else {
            field = value
        }
    }

/**
 * Unlike the other two properties, this one may be null; toString prints it unquoted, so a null
 * shows as null.
 */
var extParams: String? = ""
    get() {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String?
        } else {
            field
        }
    }
    set(value) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, value)
        } else {
            field = value
        }
    }

override fun toString(): String {
    val runtimeDirector = m__m
    return if (runtimeDirector?.isRedirect(6) == true) {
        runtimeDirector.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String
    } else {
        "ChannelConfigEntity(moduleName='$moduleName', modulePath='$modulePath', extParams=$extParams)"
    }
}
}
