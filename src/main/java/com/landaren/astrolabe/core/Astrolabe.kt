/*
 * Central APM object that owns a set of plugins and drives their lifecycle. A Builder collects the
 * config, the plugins and a mode. The companion's init builds the single instance once, then sets
 * up the utilities. Next, each plugin gets setUp with the shared event dispatcher, followed by
 * init. All plugins are then started, and startup tracing runs only in the main process. Later
 * callers reach the instance through APM, and isInit tells whether setup has happened.
 */
package com.landaren.astrolabe.core

import android.app.Application
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.event.ReportEventDispatch
import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.core.startup.StartUpTrace
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.utils.BaseUtils
import com.landaren.astrolabe.utils.Device
import com.landaren.astrolabe.utils.isMainProcess

/**
 * Astrolabe 全局APM核心类
 *
 */
class Astrolabe private constructor(
    private val plugins: MutableSet<BasePlugin>,
    val params: ConfigParams,
    var mode: Mode
) {
    private val dispatch = ReportEventDispatch()

    init {
        // Logging is switched on for every mode except RELEASE.
        if (mode !== Mode.RELEASE) {
            log.setEnable(true)
        }
    }

    /**
     * Returns the first plugin, in set order, that is an instance of clz, so a subclass plugin
     * matches a base-class query.
     */
    fun <T : BasePlugin?> getPlugin(clz: Class<T>): T? {
        plugins.forEach {
            if (clz.isInstance(it)) {
                return it as T
            }
        }
        return null
    }

    private fun destroy() {
        plugins.forEach {
            it.destroy()
        }
    }

    private fun init(app: Application) {
        // Each plugin receives the dispatcher through setUp before its own init runs.
        plugins.forEach {
            it.setUp(app, dispatch)
            it.init()
        }
    }

    private fun start() {
        plugins.forEach {
            it.start()
        }
    }

    private fun stop() {
        plugins.forEach {
            it.stop()
        }
    }

    private fun traceStartUp(app: Application) {
        if (app.isMainProcess()) {
            StartUpTrace.traceStartUp()
        }
    }


    private fun utilsInit(app: Application) {
        Device.init(app)
        BaseUtils.init(app)
        Params.init(app, params)
    }

    companion object {
        @Volatile
        private var instance: Astrolabe? = null

        /**
         * Global values that can be changed at any time; each starts as an empty string.
         */
        var userDeviceId:String = ""
        var userId: String = ""
        var region: String = ""
        var channel: String = ""

        fun init(app: Application, builder: Builder) {
            // Later calls are ignored once an instance exists, even if they pass a different
            // builder.
            if (instance != null) return
            instance = builder.build()
            instance!!.apply {
                // The utilities and Params are set up before any plugin's setUp, init or start.
                utilsInit(app)
                init(app)
                start()
                traceStartUp(app)
            }
        }

        fun isInit(): Boolean {
            return instance != null
        }

        val APM: Astrolabe?
            get() = instance

        /**
         * Computed once on first access and always yields the fixed string.
         */
        val sdkVersion: String by lazy {
            var version = "UnKnow"
            try {
                version = "1.2.0.4"
            } catch (e: Exception) {
                e.printStackTrace()
            }
            version
        }
    }

    class Builder(val params: ConfigParams) {
        /**
         * A set, so adding the same plugin object twice registers it only once.
         */
        private val plugins = mutableSetOf<BasePlugin>()

        /**
         * RELEASE unless mode is called before build.
         */
        private var mode: Mode = Mode.RELEASE

        fun addPlugin(plugin: BasePlugin) {
            plugins.add(plugin)
        }

        fun build(): Astrolabe {
            // The builder's own set is passed in, not a copy, so plugins added after build also
            // appear in the instance.
            return Astrolabe(plugins, params, mode)
        }

        fun mode(mode: Mode) {
            this.mode = mode
        }
    }

    class ConfigParams(
        val appId: String,
        val appSecret: String,
        val appVersion: String = "",
        val compileType: CompileType,
        val area: AREA = AREA.CN,
        val symbolId: String = "",
    )

    enum class CompileType(val value: String) {
        DEBUG("debug"), RELEASE("release")
    }

    enum class AREA(val value: String) {
        CN("cn"), OS("os")
    }
}
