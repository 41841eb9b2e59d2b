/*
 * Holds SDK settings and is built only through Builder, because the constructor is private.
 * Builder collects environment, area, log level, listeners and extra parameter providers, and
 * build copies them into a new config. buildUpon starts a builder from an existing config so a
 * changed copy can be derived.
 */
package com.landaren.aerial.core

import android.content.Context
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.api.IExtraParamProvider

class AerialConfig private constructor() {
    internal lateinit var context: Context
    internal lateinit var param: SDKParam
    internal lateinit var sdkParam: SDKParam

    /**
     * 运行环境
     */
    internal var env: String = "dev"

    /**
     * 运营区域
     */
    internal var area: String = "cn"

    /**
     * 埋点扩展字段提供者
     */
    internal val extraParamProviders: MutableList<IExtraParamProvider> = mutableListOf()

    /**
     * 收集日志的级别，SDK使用这个级别的log做打印
     */
    internal var level = 1

    /**
     * 事件监听器
     */
    internal val listeners = mutableListOf<IAerialEventListener>()

    /**
     * providers is the caller's own mutable list, and addExtraParamProvider appends to it
     * directly, so the caller sees the added providers too.
     */
    class Builder(
        private val context: Context,
        private val providers: MutableList<IExtraParamProvider>,
        private val param: SDKParam
    ) {

        // These are the same defaults as the config fields ("dev", "cn" and level 1) and are used
        // when no setter is called.
        private var env: String = "dev"
        private var area: String = "cn"
        private var level = 1
        private val listeners = mutableListOf<IAerialEventListener>()

        fun setEnv(env: String): Builder {
            this.env = env
            return this
        }

        fun setArea(area: String): Builder {
            this.area = area
            return this
        }

        fun addExtraParamProvider(provider: IExtraParamProvider): Builder {
            this.providers.add(provider)
            return this
        }

        fun setLogLevel(level: Int): Builder {
            this.level = level
            return this
        }

        fun registerListener(reporter: IAerialEventListener): Builder {
            this.listeners.add(reporter)
            return this
        }

        fun build(): AerialConfig {
            // Each call returns a new config, and the lists are copied with addAll, so later
            // builder changes do not reach a config that is already built.
            return AerialConfig().also {
                it.context = context
                it.area = area
                it.env = env
                it.level = level
                it.sdkParam = param
                it.extraParamProviders.addAll(providers)
                it.listeners.addAll(listeners)
            }
        }

        companion object {
            fun buildUpon(config: AerialConfig): Builder {
                // The builder gets the config's own provider list, so providers added through it
                // also appear in the original config; listeners have no bulk setter, so they are
                // copied in with also.
                return Builder(config.context, config.extraParamProviders, config.sdkParam)
                    .setEnv(config.env)
                    .setArea(config.area)
                    .setLogLevel(config.level)
                    .also {
                        it.listeners.addAll(config.listeners)
                    }
            }
        }
    }
}
