/*
 * Fixed descriptor for startup reports. It differs from the crash descriptor only in event ID and
 * event name, and posts to the same upload path.
 */
package com.landaren.astrolabe.core.event

/**
 * @description: 启动上报服务信息
 */
class StartUpServiceInfo : IServiceInfo {
    override val applicationId: Int
        get() = 900001
    override val applicationName: String
        get() = "mihoyosdk"

    override val eventId: Int
        get() = 100010
    override val eventName: String
        get() = "StartUpReport"

    override val url: String
        get() = IServiceInfo.switchEnv() + "crashdump/dataUpload"
}
