/*
 * Keeps a plain list of application callbacks and calls every one, in registration order, whenever
 * foreground or background is invoked; registering the same callback twice makes it run twice.
 */
package com.landaren.combo.framework

/**
 * 全局生命周期变化监听类
 */
internal object LifecycleObservable {

    private val applicationCallbackList =
        mutableListOf<ApplicationLifecycleCallback>()

    fun registerApplicationObserver(callback: ApplicationLifecycleCallback) {
        applicationCallbackList.add(callback)
    }

    fun invokeApplicationForeground() {
        applicationCallbackList.forEach { it.onForeground() }
    }

    fun invokeApplicationBackground() {
        applicationCallbackList.forEach { it.onBackground() }
    }

    interface ApplicationLifecycleCallback {
        fun onForeground() {}

        fun onBackground() {}
    }
}
