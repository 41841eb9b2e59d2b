/*
 * Provides one shared InfoModuleHandler that stores the game value and forwards several read-only
 * lookups to SDKInfo. The private constructor leaves InfoHandlerHolder.holder as the only
 * instance, and the companion's instance returns it. Each member checks the companion's m__m for
 * its own slot before doing its plain work, while the holder has a separate m__m of its own. The
 * deprecated properties keep no state; each read goes to SDKInfo again, so their values follow any
 * change there.
 */
package com.torvinor.framework.module.info

import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

class InfoModuleHandler private constructor(){
    companion object {
        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
        
        /**
         * The backing field takes holder once, when the companion initializes; a redirect at slot
         * 6 may return another object, which must be a non-null InfoModuleHandler.
         */
        val instance: InfoModuleHandler = InfoHandlerHolder.holder
            get() {
                val runtimeDirector = m__m
                return if (runtimeDirector?.isRedirect(6) == true) {
                    runtimeDirector.invocationDispatch(6, this, *ArrayHelper.EMPTY) as InfoModuleHandler
                } else {
                    field
                }
            }

        /**
         * Kotlin callers also reach the instance through this call; the JVM name keeps it apart
         * from the property getter that Java callers use.
         */
        @JvmName("instanceOf")
        fun getInstance() = instance
    }

/**
 * This is the only mutable state here; it is nullable, starts as an empty string, and is read and
 * written through slots 3 and 4.
 */
/**
 * Whether the SDK's web views open with an animation; the game switches it.
 */
var webviewAnimationEnable = false

var game: String? = ""
    get() {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String?
        } else {
            field
        }
    }
    set(value) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4, this, value)
        } else {
            field = value
        }
    }

/**
 * At level ERROR, Kotlin code that names these properties no longer compiles, but the getters stay
 * in the compiled class.
 */
@Deprecated(            "deprecated", ReplaceWith("SDKInfo.channelId", "com.landaren.combo.info.SDKInfo"),
        DeprecationLevel.ERROR
    )
    val channelId: Int
    get() {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
        } else {
            SDKInfo.channelId
        }
    }

@Deprecated(            "deprecated", ReplaceWith("SDKInfo.envInfo.env", "com.landaren.combo.info.SDKInfo"),
        DeprecationLevel.ERROR
    )
    val env: Int
    get() {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY) as Int
        } else {
            SDKInfo.envInfo.env
        }
    }

@Deprecated(
        "deprecated", ReplaceWith("SDKInfo.callerInfo.gameBiz", "com.landaren.combo.info.SDKInfo"),
        DeprecationLevel.ERROR
    )
    val gameBiz: String
    get() {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, *ArrayHelper.EMPTY) as String
        } else {
            SDKInfo.gameBiz()
        }
    }

@Deprecated(
        "deprecated", ReplaceWith("SDKInfo.orientation", "com.landaren.combo.info.SDKInfo"),
        DeprecationLevel.ERROR
    )
    val orientation: Int
    get() {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
        } else {
            SDKInfo.orientation
        }
    }
/**
 * Its m__m is separate from the companion's, so redirecting holder needs a director set on this
 * object.
 */
object InfoHandlerHolder {
    @JvmField
    var m__m: RuntimeDirector? = null
    
    val holder: InfoModuleHandler = InfoModuleHandler()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(0) == true) {
                runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as InfoModuleHandler
            } else {
                field
            }
        }
}
}
