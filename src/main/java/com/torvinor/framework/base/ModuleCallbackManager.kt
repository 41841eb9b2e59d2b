/*
 * Maps module names to the callbacks those modules held at register time and routes result strings
 * to them. A name with no entry, or an entry whose callback was null, makes callback do nothing.
 */
package com.torvinor.framework.base

import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ModuleCallbackManager {
    @JvmField
    var otherModuleCallbacks: HashMap<String, ModuleCallback?> = hashMapOf()

    fun register(modules: Map<String, BaseModule>?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, modules)
            return
        }
        // A null map registers nothing, and a name registered again overwrites its earlier
        // callback.
        modules?.entries?.forEach {
            ComboLog.d(it.key)
            this.otherModuleCallbacks[it.key] = it.value.moduleCallback
        }
    }

    fun callback(moduleName: String?, result: String?) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, moduleName, result)
            return
        }
        // A null moduleName finds no entry, because register stores only the non-null String keys
        // of its map, so the call does nothing.
        otherModuleCallbacks[moduleName]?.onResult(result)
    }

    companion object {
        // Hotfix runtime hook, looked up by name; while unset every call runs locally.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
