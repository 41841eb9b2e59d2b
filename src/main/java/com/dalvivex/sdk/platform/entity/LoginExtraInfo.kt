/*
 * Pairs a nullable numeric login type with a third-party token string, which starts out empty.
 * Each accessor and toString first checks the shared RuntimeDirector for its index.
 */
package com.dalvivex.sdk.platform.entity

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LoginExtraInfo(type: Int?) {

    var thirdToken: String? = ""
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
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
     * Starts as the constructor argument, which may be null. Its accessors use indices 3 and 4
     * because toString already holds 2.
     */
    var type: Int? = type

        get() {
            if (m__m?.isRedirect(3) == true) {
                return m__m?.invocationDispatch(3, this, *ArrayHelper.EMPTY) as Int?
            }
            return field
        }

        set(value) {
            if (m__m?.isRedirect(4) == true) {
                m__m?.invocationDispatch(4, this, value)
                return
            }
            field = value
        }


    /**
     * Shows type before thirdToken. A null type prints as "null".
     */
    override fun toString(): String {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
        }
        return "LoginExtraInfo(type=$type, thirdToken=$thirdToken)"
    }

    companion object {
        /** 热修复运行时，非空时按方法序号转发调用 */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
