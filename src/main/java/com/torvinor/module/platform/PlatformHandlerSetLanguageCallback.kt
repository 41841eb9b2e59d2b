/*
 * Forwards a language change to a PlatformTemp instance by reflectively calling the method the
 * framework maps to "login_set_language". A non-empty string map is added under "language_s" to a
 * copy of the captured parameters; otherwise the captured parameters are passed as they are. A
 * null PlatformTemp makes the call a no-op, and a hotfix redirect replaces the whole body.
 */
package com.torvinor.module.platform

import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.utils.ClassUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal
class PlatformHandlerSetLanguageCallback(private val temp: PlatformTemp?, private val paramsMap: MutableMap<String, Any?>) :
    Function2<String, Map<String, String>?, Unit> {

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(lang: String, map: Map<String, String>?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, lang, map)
            return
        }
        if (map != null && !map.isNullOrEmpty()) {
            // toMutableMap copies, so the shared paramsMap never gains the "language_s" entry and
            // the next call starts clean.
            val temp = paramsMap.toMutableMap()
            temp["language_s"] = map
            this.temp?.let {
                // A false result from ClassUtils.invoke is only logged, so the caller is never
                // told that the call did not happen.
                if (!ClassUtils.invoke(
                        it,
                        FrameworkHandler.instance.getFuncName("login_set_language")!!,
                        temp
                    )
                ) {
                    LogUtils.d("there is no function named login_set_language")
                }
            }
        } else {
            temp?.let {
                if (!ClassUtils.invoke(
                        it,
                        FrameworkHandler.instance.getFuncName("login_set_language")!!,
                        paramsMap
                    )
                ) {
                    LogUtils.d("there is no function named login_set_language")
                }
            }
        }

    }
}
