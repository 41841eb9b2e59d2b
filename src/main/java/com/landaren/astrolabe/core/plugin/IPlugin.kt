package com.landaren.astrolabe.core.plugin

import android.content.Context
import com.landaren.astrolabe.core.event.BaseEvent
import com.landaren.astrolabe.core.event.IEventDispatch

/**
 * A monitoring plugin as Astrolabe drives it: setUp with the app and the event dispatcher, then
 * init and start; onEvent hands an event to the dispatcher.
 */
interface IPlugin {
    val ID: Int
    val NAME: String
    val VERSION: String

    fun setUp(context: Context, dispatch: IEventDispatch)

    fun onEvent(event: BaseEvent)

    fun init()

    fun start()

    fun stop()

    fun destroy()
}
