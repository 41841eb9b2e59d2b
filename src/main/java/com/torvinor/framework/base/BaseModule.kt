/*
 * Defines the base every SDK module extends: abstract lifecycle hooks, string-keyed entry points
 * for calls from the game and from other modules, and open hooks whose default bodies only log.
 * Every concrete member first reads the companion's m__m. When that director answers isRedirect
 * for the member's own index, the member passes this and its arguments to invocationDispatch and
 * returns that result instead of running its body. The moduleCallback set on a module is what
 * ModuleCallbackManager.register copies when modules are registered.
 */
package com.torvinor.framework.base

import android.app.Application
import android.content.Context
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException

abstract class BaseModule : AppLifecycle {

    /**
     * Read once per module by ModuleCallbackManager.register, so a callback assigned after
     * registration never reaches that manager's map.
     */
    var moduleCallback: ModuleCallback? = null
        get() {
            val director = m__m
            // The getter uses index 0 and the setter 1, and every member has its own index, since
            // the index is the only thing that tells the director which member is being called.
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as ModuleCallback?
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

    abstract fun attachBaseContext(context: Context, params: String)

    abstract fun init()

    abstract fun appOnCreate(app: Application)

    /**
     * Default only logs; params may be null here, unlike the abstract setDevParams.
     */
    @Deprecated(message = "deprecated since 1.5.0")
    open fun setOsParams(context: Context, params: String?) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, context, params)
            return
        }
        ComboLog.i("setOsParams")
    }

    @Deprecated(message = "deprecated since 1.5.0")
    open fun setOsDevParams(params: String?) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, params)
            return
        }
        ComboLog.i("setOsDevParams")
    }

    @Deprecated(message = "deprecated since 1.5.0")
    abstract fun setDevParams(params: String)

    open fun onAppForward() {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, *ArrayHelper.EMPTY)
            return
        }
        ComboLog.i("onAppForward")
    }

    open fun onAppBackground() {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, *ArrayHelper.EMPTY)
            return
        }
        ComboLog.i("onAppBackground")
    }

    open fun onAttachedToWindow() {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, *ArrayHelper.EMPTY)
            return
        }
        ComboLog.i("onAttachedToWindow")
    }

    open fun onDetachedFromWindow() {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, *ArrayHelper.EMPTY)
            return
        }
        ComboLog.i("onDetachedFromWindow")
    }

    /**
     * The base version uses nothing from this module, so every subclass that does not override it
     * reports the same FrameworkTools value.
     */
    open fun getModuleVersion(): String {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String
        }
        return FrameworkTools.getSdkVersion(defaultVersion = "1.0.0")
    }

    abstract fun invoke(funcName: String, params: String)

    /**
     * Implementations may let JSONException reach the caller, unlike invoke, which declares no
     * exception and returns nothing.
     */
    @Throws(JSONException::class)
    abstract fun invokeReturn(funcName: String, params: String): String

    /**
     * moduleCall carries the calling module's name and moduleCallReturn does not, so a returning
     * call cannot tell which module asked.
     */
    abstract fun moduleCall(fromModuleName: String, funcName: String, params: String)

    abstract fun moduleCallReturn(funcName: String, params: String): String

    companion object {
        // Hotfix runtime hook, looked up by name; while unset every call runs locally.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
