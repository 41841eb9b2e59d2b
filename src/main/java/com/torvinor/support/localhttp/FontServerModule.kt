/*
 * Starts the local HTTP server through the LocalHttpManager singleton when the module is
 * initialised, and otherwise exposes nothing. Environment and language changes are ignored, and
 * its Dispatcher handles no function names. Unless m__m redirects the call, invoke answers every
 * name with a -10 callback when index is non-negative, and invokeReturn returns an error JSON
 * naming this class.
 */
package com.torvinor.support.localhttp

import android.app.Application
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

internal object FontServerModule : IComboModuleInterfaceRoot {

    /**
     * The local server starts with the app, so web pages find the fonts on 127.0.0.1.
     */
    override fun init(context: Application) {
        LocalHttpManager.instance.init(context)
        // init receives the Application before start is called on the same instance.
        LocalHttpManager.instance.start()
    }

    override fun setEnvironment(env: Int) {
    }

    override fun setLanguage(lang: String) {
    }

    internal object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            var runtimeDirector: RuntimeDirector? = Dispatcher.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, functionName, params, index)
                return
            }
            val paramStr = params ?: ""
            val json = try {
                JSONObject(paramStr)
            } catch (e: Exception) {
                JSONObject()
            }
            // With no names handled, every call with index >= 0 reaches this -10 callback.
            if (index >= 0)
                DefaultInvokeCallback(index, "", "").callback(-10, "no such method: $functionName found in combo.")
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            var runtimeDirector: RuntimeDirector? = Dispatcher.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, functionName, params) as String
            }
            val paramStr = params ?: ""
            val json = try {
                JSONObject(paramStr)
            } catch (e: Exception) {
                JSONObject()
            }
            // The when has only an else branch, so every name yields the error string with ret
            // "-10".
            return when (functionName) {
                else -> "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this.javaClass.name}\"}"
            }
        }

        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
