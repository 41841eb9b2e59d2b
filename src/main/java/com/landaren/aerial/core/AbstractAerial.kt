/*
 * Base class for SDK entry points. Subclasses call the protected helpers, which forward to one
 * shared AerialController, and doInit sets up logging, local storage and networking from an
 * AerialConfig once.
 */
package com.landaren.aerial.core

import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.impl.AerialController
import com.landaren.aerial.core.network.NetworkService
import com.landaren.aerial.core.utils.LocalStorage
import com.landaren.aerial.core.utils.LogUtil

abstract class AbstractAerial : IAerial {

    @Volatile
    private var isInitialized = false

    private val controller = AerialController()

    /**
     * 禁用Aerial
     */
    final override fun disable() {
        controller.disable()
    }

    protected fun doInit(config: AerialConfig) {
        // This check runs without the lock; the volatile flag makes a finished init visible to
        // other threads.
        if (isInitialized) {
            return
        }

        synchronized(this) {
            if (isInitialized) {
                return
            }
            // The flag is raised before the steps below run, so any later call returns at once,
            // whatever those steps do.
            isInitialized = true

            // The level is set first so that the next debug line follows the configured level.
            LogUtil.setLevel(config.level)
            LogUtil.d("start init Aerial.")

            // 通知sdk初始化开始
            config.listeners.forEach {
                it.onReceiveEvent(AerialEvent.SDK_INIT_START, "init start")
            }
            LocalStorage.init(config.context, config.sdkParam.appId)
            NetworkService.init(config.context, config.env, config.area)
            // The controller is initialised last, after storage and network have been set up from
            // the same config.
            controller.init(config)
        }
    }

    protected fun doReportAttribution(json: String) {
        controller.doReport(json)
    }

    protected fun doReportAttribution(map: Map<String, String>) {
        controller.doReport(map)
    }

    protected fun doUpdateProviderValue(key: String, value: String) {
        controller.updateProviderValue(key, value)
    }

}
