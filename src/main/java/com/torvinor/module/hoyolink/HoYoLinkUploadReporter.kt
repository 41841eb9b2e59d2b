package com.torvinor.module.hoyolink

import com.landaren.combo.trace.H5LogProxy
import com.landaren.sdk.hoyolink.IDataUploadReporter

/**
 * Hands what the HoYoLink SDK reports to the SDK's page log, under the hoyolink module.
 */
class HoYoLinkUploadReporter : IDataUploadReporter {
    override fun upload(event: String, data: Map<String, String>) {
        H5LogProxy.recordEvent(hashMapOf("module" to "hoyolink", "function" to event, "msg" to data.toString()))
    }
}
