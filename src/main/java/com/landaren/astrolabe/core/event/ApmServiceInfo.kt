/*
 * Fixed descriptor for APM reports, with constant application and event identifiers. Its upload
 * URL is a fixed path appended to whatever IServiceInfo.switchEnv() returns.
 */
package com.landaren.astrolabe.core.event

/**
 * @description: ApmServiceInfo
 */
class ApmServiceInfo : IServiceInfo {
    override val applicationId: Int
        get() = 900007
    override val applicationName: String
        get() = "apm"

    override val eventId: Int
        get() = 100011
    override val eventName: String
        get() = "APMReport"

    override val url: String
        get() = IServiceInfo.switchEnv() + "apm/dataUpload"
}
