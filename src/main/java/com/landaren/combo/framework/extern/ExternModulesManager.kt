/*
 * The registry of extern modules and their dispatchers, built once on first access from the
 * extern maps of the same factory that ModulesManager reads.
 */
package com.landaren.combo.framework.extern

import com.landaren.combo.base.IComboModuleFactory
import com.landaren.combo.extern.api.IComboExternContext
import com.landaren.combo.extern.api.IComboExternDispatcher
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import java.util.concurrent.ConcurrentHashMap

object ExternModulesManager {
    private val mModules = ConcurrentHashMap<String, IComboModuleInterfaceRoot>()
    private val mDispatchers = ConcurrentHashMap<String, IComboExternDispatcher>()

    /**
     * Set by the host of the extern modules when it has one.
     */
    var comboExternContext: IComboExternContext? = null

    init {
        val classLoader: ClassLoader = ExternModulesManager::class.java.classLoader!!
        val factory = classLoader.loadClass("com.landaren.combo.ComboModuleFactoryImpl")
            .newInstance() as IComboModuleFactory
        factory.loadExternModules().forEach { (key, className) ->
            ModulesManager.reflectObjectInstanceByClassName<IComboModuleInterfaceRoot>(classLoader, className)?.also {
                mModules[key] = it
            }
        }
        factory.loadExternDispatchers().forEach { (key, className) ->
            ModulesManager.reflectObjectInstanceByClassName<IComboExternDispatcher>(classLoader, className)?.also {
                mDispatchers[key] = it
            }
        }
    }

    fun comboModules(): MutableCollection<IComboModuleInterfaceRoot> {
        return mModules.values
    }

    fun dispatchers(): ConcurrentHashMap<String, IComboExternDispatcher> {
        return mDispatchers
    }
}
