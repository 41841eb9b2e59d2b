package com.landaren.combo.base

/**
 * The registry: module keys mapped to the class names of their modules and dispatchers.
 */
interface IComboModuleFactory {
    fun loadComboModules(): HashMap<String, String>

    fun loadExternModules(): HashMap<String, String>

    fun loadDispatchers(): HashMap<String, String>

    fun loadExternDispatchers(): HashMap<String, String>
}
