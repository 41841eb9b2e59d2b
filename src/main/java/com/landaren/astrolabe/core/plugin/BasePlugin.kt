/*
 * Base plugin that keeps the context and dispatcher passed to setUp and forwards each event to
 * that dispatcher; events are dropped until setUp has run.
 */
package com.landaren.astrolabe.core.plugin

import android.content.Context
import com.landaren.astrolabe.core.event.BaseEvent
import com.landaren.astrolabe.core.event.IEventDispatch

abstract class BasePlugin : IPlugin {

    private var dispatch: IEventDispatch? = null
    protected var context: Context? = null

    override fun setUp(context: Context, dispatch: IEventDispatch) {
        this.context = context
        this.dispatch = dispatch
    }

    override fun onEvent(event: BaseEvent) {
        dispatch?.dispatch(this, event)
    }
}
