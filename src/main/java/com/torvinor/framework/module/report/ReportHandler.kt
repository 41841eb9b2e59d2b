/*
 * Keeps shared reporting info in one process-wide handler and turns each event JSON string into a
 * stored report record. setInfo parses JSON into an InfoEntity and merges only its filled fields
 * into baseInfo, so repeated calls add to one another. reportEvent parses a GameReportEntity and
 * checks it against both its own event id and baseInfo's application fields, so setInfo must
 * supply those first. It then builds a ReportEntity with device, user, version and log sections,
 * serializes it, passes it to PersistenceWorker and starts ReportWorker.
 */
package com.torvinor.framework.module.report

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import java.util.UUID

/**
 * 日志上报通道数据处理者
 * 单例注册使用，setInfo作为初始化，set的数据存放至InfoEntity中
 */
class ReportHandler private constructor() {
    companion object {
        /**
         * Read from the holder object, which creates the single ReportHandler the first time it is
         * touched.
         */
        var instance: ReportHandler = ReportHandlerHolder.holder
    }

    /**
     * 单例持有者
     */
    private object ReportHandlerHolder {
        val holder = ReportHandler()
    }

    /**
     * 基础数据的定义
     */
    class InfoEntity {
        /**
         * -1 marks the id as unset; copy skips it and isNotEmpty rejects events while it stays -1.
         */
        @Expose
        @SerializedName("applicationId")
        var applicationId: Int = -1

        @Expose
        @SerializedName("applicationName")
        var applicationName: String = ""

        @Expose
        @SerializedName("ip")
        var ip: String = ""

        @Expose
        @SerializedName("client_version")
        var clientVersion: String = ""

        @Expose
        @SerializedName("region")
        var region: String = ""

        @Expose
        @SerializedName("uid")
        var uid: String = ""

        @Expose
        @SerializedName("register_cps")
        var registerCps: String = ""

        @Expose
        @SerializedName("current_cps")
        var currentCps: String = ""

        @Expose
        @SerializedName("tag")
        var tag: String = ""

        /**
         * 只覆盖传入实体中已设置的字段
         */
        fun copy(entity: InfoEntity?) {
            // Merge rule: a -1 id or an empty or null string never overwrites, so setInfo cannot
            // clear a field. For example, if baseInfo.uid is "a" and the incoming uid is "", uid
            // stays "a". A null entity changes nothing, because each later check sees null through
            // the safe call.
            if (entity != null && entity.applicationId != -1) {
                applicationId = entity.applicationId
            }
            if (!TextUtils.isEmpty(entity?.applicationName)) {
                applicationName = entity?.applicationName ?: ""
            }

            if (!TextUtils.isEmpty(entity?.ip)) {
                ip = entity?.ip ?: ""
            }

            if (!TextUtils.isEmpty(entity?.clientVersion)) {
                clientVersion = entity?.clientVersion ?: ""
            }

            if (!TextUtils.isEmpty(entity?.region)) {
                region = entity?.region ?: ""
            }

            if (!TextUtils.isEmpty(entity?.uid)) {
                uid = entity?.uid ?: ""
            }

            if (!TextUtils.isEmpty(entity?.registerCps)) {
                registerCps = entity?.registerCps ?: ""
            }

            if (!TextUtils.isEmpty(entity?.currentCps)) {
                currentCps = entity?.currentCps ?: ""
            }

            if (!TextUtils.isEmpty(entity?.tag)) {
                tag = entity?.tag ?: ""
            }
        }
    }

    /**
     * Shared state that setInfo fills and that reportEvent and GameReportEntity.isNotEmpty read.
     */
    val baseInfo = InfoEntity()

    /**
     * 接收上报的data数据，存放至 GameReportEntity中
     */
    class GameReportEntity {

        @Expose
        @SerializedName("event_id")
        var eventId: Int = -1

        @Expose
        @SerializedName("event_name")
        var eventName: String = ""

        @Expose
        @SerializedName("c_body")
        var cBody: String = ""

        @Expose
        @SerializedName("level")
        var level: String = ""

        fun isNotEmpty(): Boolean {
            // An event with eventId 5 still fails if setInfo never set applicationId, because that
            // field is still -1. The event is then dropped with an error log.
            return eventId != -1 && instance.baseInfo.applicationId != -1
                    && !StringUtils.isEmpty(eventName, instance.baseInfo.applicationName)
        }
    }

    /**
     * 设置基础数据
     */
    fun setInfo(params: String?) {
        // A null parse result skips the merge and leaves baseInfo as it was.
        GsonUtils.toBean(params, InfoEntity::class.java)?.apply {
            baseInfo.copy(this)
        }
    }

    /**
     * 对外开放的接口， 提供调用入口
     */
    fun reportEvent(params: String?) {
        // Null or empty input returns quietly, while a parsed but invalid entity is logged below.
        if (TextUtils.isEmpty(params)) {
            return
        }

        val entity = GsonUtils.toBean(
            params,
            GameReportEntity::class.java
        )
        //确定数据能否使用，isNotEmpty定义
        if (entity != null && entity.isNotEmpty()) {
            val reportEntity = ReportEntity()
            // One clock reading feeds both the millisecond and second strings, so eventTimeMs,
            // eventTime and logTime agree. For example, 12345678 ms gives "12345678" and "12345".
            val currentInstance: Long = System.currentTimeMillis()
            val currentTimeMillis = currentInstance.toString()
            var eventTime = (currentInstance / 1000).toString()
            //赋值实体数据
            reportEntity.apply {
                this.eventTime = eventTime
                applicationId = baseInfo.applicationId
                applicationName = baseInfo.applicationName
                // The random UUID keeps message ids distinct even for events from the same device
                // in the same millisecond.
                msgId = SDKInfo.deviceId() + "_" + UUID.randomUUID().toString()
            }
            val content = UploadContent()
            content.apply {
                eventTimeMs = currentTimeMillis
                deviceInfo = DeviceInfo().apply {
                    ip = baseInfo.ip
                    deviceId = SDKInfo.deviceId()
                    deviceName = DeviceUtils.getUserName(ComboApplication.getContext())
                    deviceModel = DeviceUtils.getDeviceModel()
                    bundleId = ComboApplication.getContext().getApplicationInfo().packageName
                    os = DeviceUtils.getDeviceVersion()
                    registerCps = baseInfo.registerCps
                    currentCps = baseInfo.currentCps
                    ramRemaining =
                        DeviceUtils.getRamSpaceRemaining(ComboApplication.getContext()) / (1024 * 1024)
                    networkType = DeviceUtils.getNetworkType(ComboApplication.getContext())
                }

                val module = ComboInternal.accountChannelInternal()
                userInfo = UserInfo().apply {
                    uid = baseInfo.uid
                    level = entity.level
                    // With no login data, accountType and openId are both "".
                    accountType = if (module.loginData == null) "" else module.loginData?.accountType.toString()
                    openId = module.loginData?.openId ?: ""
                    tag = baseInfo.tag
                }

                versionInfo = VersionInfo().apply {
                    clientVersion = baseInfo.clientVersion
                    sdkEnv = SDKInfo.getEnvInfo().env
                    sdkVersion = SDKInfo.getChannelVersion()
                    logVersion = ReportModule.moduleVersion
                }

                logInfo = LogInfo().apply {
                    region = baseInfo.region
                    // Event id, name, body and level come from the caller's JSON; everything else
                    // comes from baseInfo or device and SDK queries.
                    actionId = entity.eventId
                    actionName = entity.eventName
                    cBody = entity.cBody
                    logTime = eventTime
                }
            }
            reportEntity.uploadContent = content

            //存入数据库备查
            PersistenceWorker.recordEvent(GsonUtils.toString(reportEntity))
            ReportWorker.start()

        } else {
            //数据判断为假，打印错误信息
            ComboLog.e("report action error ,the params is empty")
        }
    }

}
