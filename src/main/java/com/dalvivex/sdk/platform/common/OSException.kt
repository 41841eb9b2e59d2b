/*
 * Exception that carries a message plus an integer code, which stays 0 unless set through the
 * secondary constructor or the setter. Reads and writes of code are first offered to the shared
 * static RuntimeDirector, which can take over the call by index.
 */
package com.dalvivex.sdk.platform.common

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class OSException(message: String) : Exception(message) {

    var code: Int = 0
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    /**
     * Assigns through the code setter, so a director redirecting index 1 receives the value and
     * the backing field stays 0.
     */
    constructor(code: Int, message: String) : this(message) {
        this.code = code
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
