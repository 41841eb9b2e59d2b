package com.landaren.astrolabe.core.event

import com.landaren.astrolabe.core.plugin.IPlugin

/**
 * Takes the events that plugins raise.
 */
interface IEventDispatch {
    fun dispatch(plugin: IPlugin, event: BaseEvent)
}
