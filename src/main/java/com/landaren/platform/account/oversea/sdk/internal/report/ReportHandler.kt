/*
 * Turns a local tracking event into a full upload record and queues it for sending. reportEvent
 * drops empty events, then stamps times and a message id. It fills the device, user, version and
 * log sections from global app state and the current account. The record is stored through
 * PersistenceWorker, either in memory for minors or as JSON otherwise. ReportWorker.start then
 * makes sure a background upload pass is pending. setup should run before reporting, because
 * applicationId and applicationName come from baseInfo.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.DeviceInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.InfoEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.LogInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.TorvoVexReportLocalEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.ReportRemoteEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UploadContent
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UserInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.VersionInfo
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.utils.DeviceUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.utils.GsonUtils
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.callback.IExtendedTrackingParamProvider
import com.landaren.platform.utilities.LogRetentionHelper
import java.util.UUID

internal object ReportHandler {

    /**
     * Shared instance that setup fills through copy; reportEvent reads the application fields from
     * it.
     */
    val baseInfo: InfoEntity = InfoEntity()

    /**
     * Optional provider; only setup can assign it.
     */
    var extendedParamProvider: IExtendedTrackingParamProvider? = null
        private set

    fun setup(info: InfoEntity, provider: IExtendedTrackingParamProvider?) {
        ReportHandler.baseInfo.copy(info)
        extendedParamProvider = provider
    }

    fun reportEvent(localEntity: TorvoVexReportLocalEntity) {
        // Empty events are logged and returned early, so nothing is stored and no upload is
        // scheduled.
        if (!localEntity.isNotEmpty()) {
            LogUtils.w("report action error ,the params is empty")
            return
        }

        val remoteEntity = ReportRemoteEntity()
        // One clock read feeds all the times: eventTime and logTime are whole seconds, while
        // eventTimeMs keeps milliseconds. For example, 12345678 ms gives "12345" and "12345678".
        val now = System.currentTimeMillis()
        val eventTime = now / 1000
        remoteEntity.eventTime = eventTime.toString()
        remoteEntity.applicationId = baseInfo.applicationId
        remoteEntity.applicationName = baseInfo.applicationName
        // The device id plus a random UUID keeps ids distinct even for several events from one
        // device in the same second.
        remoteEntity.msgId = TorvoVexInfo.deviceID + "_" + UUID.randomUUID()

        val content = UploadContent()
        content.eventTimeMs = now.toString()
        val deviceInfo = DeviceInfo()
        deviceInfo.deviceId = TorvoVexInfo.deviceID
        deviceInfo.deviceFp = TorvoVexInfo.deviceFP
        deviceInfo.deviceName =
            DeviceUtils.getDeviceName(TorvoVexInfo.applicationContext)
        deviceInfo.deviceModel = DeviceUtils.getDeviceModel()
        deviceInfo.bundleId = TorvoVexInfo.packageName
        // These fields are sent as empty strings rather than left unset.
        deviceInfo.registerCPS = ""

        deviceInfo.ip = ""
        deviceInfo.cps = ""

        deviceInfo.isp = TorvoVexInfo.getIsp()
        deviceInfo.sciX = TorvoVexInfo.getSciX()
        deviceInfo.sciY = TorvoVexInfo.getSciY()
        deviceInfo.systemInfo = TorvoVexInfo.deviceOs
        content.deviceInfo = deviceInfo

        val userInfo = UserInfo()
        userInfo.accountType = 0
        userInfo.userId = 0
        // With no current account, accountId and mid fall back to empty strings.
        userInfo.accountId = AccountManager.getCurrentAccount()?.aid ?: ""
        userInfo.mid = AccountManager.getCurrentAccount()?.mid ?: ""
        userInfo.channelId = 0
        content.userInfo = userInfo
        val versionInfo = VersionInfo()
        versionInfo.clientVersion = TorvoVexInfo.appVersion
        versionInfo.sdkVersion = "2.3.0"
        versionInfo.releaseVersion = "2.52.0.7"
        versionInfo.logVersion = "1.0.0"
        content.versionInfo = versionInfo
        val logInfo = LogInfo()
        logInfo.actionId = localEntity.eventId
        logInfo.actionName = localEntity.eventName
        logInfo.cBody = localEntity.cBody
        logInfo.logTime = eventTime.toString()
        content.logInfo = logInfo
        remoteEntity.uploadContent = content
        if (LogRetentionHelper.isMinor()) {
            // Events of minors are kept in memory only, never persisted.
            PersistenceWorker.recordEventInMemoryCache(remoteEntity)
        } else {
            // Only this branch serializes to JSON for PersistenceWorker; the memory branch keeps
            // the object itself.
            val entityJsonStr = GsonUtils.toString(remoteEntity)
            PersistenceWorker.recordEvent(entityJsonStr)
        }
        // Called after storing, so the next pass finds the event. Repeated calls keep a single
        // pending pass, since start checks for one first.
        ReportWorker.start()
        LogUtils.v(
            "TrackingLog: id=${localEntity.eventId}, name=${localEntity.eventName}, " +
                    "stage=${localEntity.cBody?.stage}, result=${localEntity.cBody?.result}, " +
                    "type=${localEntity.cBody?.type}, remoteEntity=$remoteEntity, " +
                    "lifecycleId=${localEntity.cBody?.lifecycleId}"
        )
    }
}
