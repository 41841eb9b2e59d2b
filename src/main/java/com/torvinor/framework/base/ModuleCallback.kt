package com.torvinor.framework.base

/**
 * Where a module's answers to other modules go (see ModuleCallbackManager).
 */
interface ModuleCallback {
    fun onResult(result: String?)
}
