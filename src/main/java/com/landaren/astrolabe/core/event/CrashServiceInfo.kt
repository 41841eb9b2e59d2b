/*
 * Fixed descriptor for crash log uploads. It shares its application identifiers with startup
 * reports and posts to the crashdump upload path under the switched environment base.
 */
package com.landaren.astrolabe.core.event

/**
 * @description: ServiceInfo
 */
class CrashServiceInfo : IServiceInfo {
    override val applicationId: Int
        get() = 900001
    override val applicationName: String
        get() = "mihoyosdk"

    override val eventId: Int
        get() = 100003
    override val eventName: String
        get() = "CrashLog"

    override val url: String
        get() = IServiceInfo.switchEnv() + "crashdump/dataUpload"
}
