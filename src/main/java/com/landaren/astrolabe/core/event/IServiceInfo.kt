package com.landaren.astrolabe.core.event

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo

/**
 * Where an event goes: the service's application and event identifiers and the upload URL.
 */
interface IServiceInfo {
    val applicationId: Int
    val applicationName: String
    val eventId: Int
    val eventName: String
    val url: String

    companion object {
        /**
         * The base that upload paths are appended to: the domain prefix the game set, else the one
         * of the SDK's current environment, as for the SDK's other URLs.
         */
        fun switchEnv(): String =
            SDKInfo.domainPrefix().ifEmpty { ConfigCenter.currentConfig().domainPrefix } + "/"
    }
}
