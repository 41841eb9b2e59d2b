/*
 * Holds the shapes of a tracking event: the sending app, the event as built locally, and the
 * nested JSON tree that is uploaded. SerializedName gives each uploaded field its wire key.
 * PersistenceWorker parses stored JSON back into ReportRemoteEntity when storing fails.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

import com.google.gson.annotations.SerializedName

/** The application that sends the events. */
internal class InfoEntity {
    var applicationId: Long = 0
    var applicationName: String = ""
    var clientVersion: String = ""

    /**
     * Overwrites this instance's fields in place instead of returning a new object, so every
     * holder of this reference sees the new values.
     */
    fun copy(other: InfoEntity) {
        applicationId = other.applicationId
        applicationName = other.applicationName
        clientVersion = other.clientVersion
    }
}

/** One event as the tracking functions make it. */
internal class TorvoVexReportLocalEntity {
    var eventId: Int = 0
    var eventName: String = ""
    var cBody: CBodyEntity? = null

    /**
     * An event counts as filled only when all three parts are set. A zero id, an empty name or a
     * missing body each make it empty.
     */
    fun isNotEmpty(): Boolean = eventId != 0 && eventName.isNotEmpty() && cBody != null
}

/** One event as it is uploaded. */
internal class ReportRemoteEntity {
    /**
     * Gson builds these classes through their no-argument constructors, so a key missing from
     * parsed JSON leaves the field at its default here, which is empty text or 0.
     */
    @SerializedName("event_time") var eventTime: String = ""
    @SerializedName("application_id") var applicationId: Long = 0
    @SerializedName("application_name") var applicationName: String = ""
    @SerializedName("msg_id") var msgId: String = ""
    @SerializedName("upload_content") var uploadContent: UploadContent? = null

    /**
     * Shows only msgId and eventTime, so logging an entity leaves out its device and user facts.
     */
    override fun toString(): String = "ReportRemoteEntity(msgId=$msgId, eventTime=$eventTime)"
}

/**
 * Gson leaves a null part out of the JSON by default, so an unset section is absent rather than
 * written as null.
 */
internal class UploadContent {
    @SerializedName("event_time_ms") var eventTimeMs: String = ""
    @SerializedName("device_info") var deviceInfo: DeviceInfo? = null
    @SerializedName("user_info") var userInfo: UserInfo? = null
    @SerializedName("version_info") var versionInfo: VersionInfo? = null
    @SerializedName("log_info") var logInfo: LogInfo? = null
}

internal class DeviceInfo {
    @SerializedName("device_id") var deviceId: String = ""
    @SerializedName("device_fp") var deviceFp: String = ""
    @SerializedName("device_name") var deviceName: String = ""
    @SerializedName("device_model") var deviceModel: String = ""
    @SerializedName("bundle_id") var bundleId: String = ""
    @SerializedName("register_cps") var registerCPS: String = ""
    @SerializedName("ip") var ip: String = ""
    @SerializedName("cps") var cps: String = ""
    @SerializedName("isp") var isp: String = ""
    @SerializedName("sci_x") var sciX: Int = 0
    @SerializedName("sci_y") var sciY: Int = 0
    @SerializedName("system_info") var systemInfo: String = ""
}

internal class UserInfo {
    @SerializedName("account_type") var accountType: Int = 0
    @SerializedName("user_id") var userId: Long = 0
    @SerializedName("account_id") var accountId: String = ""
    @SerializedName("mid") var mid: String = ""
    @SerializedName("channel_id") var channelId: Int = 0
}

internal class VersionInfo {
    @SerializedName("client_version") var clientVersion: String = ""
    @SerializedName("sdk_version") var sdkVersion: String = ""
    @SerializedName("release_version") var releaseVersion: String = ""
    @SerializedName("log_version") var logVersion: String = ""
}

internal class LogInfo {
    @SerializedName("action_id") var actionId: Int = 0
    @SerializedName("action_name") var actionName: String = ""
    /**
     * Uses the same CBodyEntity type as the locally built event, so an event body can be carried
     * over unchanged.
     */
    @SerializedName("cbody") var cBody: CBodyEntity? = null
    @SerializedName("log_time") var logTime: String = ""
}
