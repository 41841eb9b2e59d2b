package com.landaren.astrolabe.core.event

import com.landaren.astrolabe.core.plugin.IPlugin
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.network.RequestManager
import org.json.JSONArray

/**
 * Uploads each event at once: its request, as a one-item batch, goes to the event's URL with
 * retries, and the event's callback gets the outcome.
 */
class ReportEventDispatch : IEventDispatch {
    override fun dispatch(plugin: IPlugin, event: BaseEvent) {
        log.i("ReportEventDispatch", "dispatch ${plugin.NAME} event to ${event.getUrl()}")
        RequestManager.instance.buildInternalCall(
            event.getUrl(), JSONArray().put(event.getEvent()), event.getBaseCallback()
        )
    }
}
