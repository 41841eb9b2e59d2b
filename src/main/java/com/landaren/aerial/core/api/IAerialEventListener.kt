package com.landaren.aerial.core.api

import com.landaren.aerial.core.bean.AerialEvent

/**
 * Told each stage of the SDK's life, with a message that says more about it.
 */
interface IAerialEventListener {
    fun onReceiveEvent(event: AerialEvent, msg: String)
}
