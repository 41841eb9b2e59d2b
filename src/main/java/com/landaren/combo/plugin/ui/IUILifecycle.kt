package com.landaren.combo.plugin.ui

/**
 * The presenter of one UI event: created when the UI shows, destroyed when it closes.
 */
interface IUILifecycle {
    fun needTraceUIStack(): Boolean

    fun onCreate()

    fun onDestroy()

    companion object {
        /**
         * A UI with nothing to do on create or destroy, kept off the UI stack.
         */
        @JvmField
        val NONE: IUILifecycle = object : IUILifecycle {
            override fun needTraceUIStack(): Boolean = false

            override fun onCreate() {}

            override fun onDestroy() {}
        }
    }
}
