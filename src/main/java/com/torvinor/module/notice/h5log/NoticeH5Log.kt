/*
 * Records the notice module's events in the page log, tagged with the module and the event name.
 */
package com.torvinor.module.notice.h5log

import com.landaren.combo.trace.H5LogProxy

object NoticeH5Log {

    fun h5Report(event: String, params: Map<String, String>) {
        H5LogProxy.recordEvent(params + mapOf("module" to "notice", "msg" to event))
    }
}
