/*
 * Builds registries of combo modules and dispatchers keyed by name, once, on first access. A
 * factory class loaded by a fixed name supplies key-to-class-name pairs, and reflection resolves
 * each named class to its Kotlin object singleton. Later lookups only read the concurrent maps and
 * load nothing more.
 */
package com.landaren.combo.framework

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IComboModuleFactory
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import java.util.concurrent.ConcurrentHashMap

/**
 * 管理 Combo Module 的类
 * 加载 ComboModule 相关的实现类，然后通过反射的方式找到 Module 的单例进行管理。
 */
object ModulesManager {
    private val mModules = ConcurrentHashMap<String, IComboModuleInterfaceRoot>()
    private val mDispatchers = ConcurrentHashMap<String, IComboDispatcher>()

    init {
        val classLoader: ClassLoader = ModulesManager::class.java.classLoader
            ?: throw RuntimeException("cannot found classloader when load support Modules.")
        // If loading or instantiating the factory throws, the exception leaves the initializer and
        // the first access to ModulesManager fails.
        val comboModuleFactoryImpl =
            classLoader.loadClass("com.landaren.combo.ComboModuleFactoryImpl")
                .newInstance() as IComboModuleFactory

        comboModuleFactoryImpl.loadComboModules().forEach { (key, className) ->
            reflectObjectInstanceByClassName<IComboModuleInterfaceRoot>(classLoader, className)?.also {
                mModules[key] = it
            }
        }

        comboModuleFactoryImpl.loadDispatchers().forEach { (key, className) ->
            reflectObjectInstanceByClassName<IComboDispatcher>(classLoader, className)?.also {
                mDispatchers[key] = it
            }
        }
    }

    /**
     * Returns null when loading the class throws or when the class has no public static INSTANCE
     * field (it is no object), so such an entry does not stop the registry from loading.
     */
    internal fun <T> reflectObjectInstanceByClassName(classLoader: ClassLoader, className: String): T? {
        val clazz: Class<*> = try {
            classLoader.loadClass(className)
        } catch (e: java.lang.Exception) {
            return null
        }

        LogUtils.v("combo reflect class: $className")
        return try {
            (clazz.getField("INSTANCE").get(null)) as T
        } catch (e: NoSuchFieldException) {
            LogUtils.w("combo reflect class: $className is no object")
            null
        }
    }

    /**
     * Returns the map's live values view, not a copy.
     */
    fun comboModules(): MutableCollection<IComboModuleInterfaceRoot> {
        return mModules.values
    }

    fun dispatchers(): ConcurrentHashMap<String, IComboDispatcher> {
        return mDispatchers
    }

    fun <T> loadModule(moduleName: String): T? {
        return mModules[moduleName] as T?
    }
}
