package com.landaren.astrolabe.core.event

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.utils.Device

/**
 * The app and user part of a report, read when the report is built.
 */
class AppInfo {
    fun getAppInfo(): Map<String, Any> = mapOf(
        "AppId" to Params.App.appId,
        "AppVersion" to Params.App.appVersionName,
        "PackageName" to Device.App.packageName,
        "BuildId" to Params.App.buildId,
        "CompileType" to Params.App.compileType,
        "Area" to Params.App.area,
        "LifecycleId" to Params.App.lifecycleId,
        "Channel" to Astrolabe.channel,
        "UserId" to Astrolabe.userId,
        "Region" to Astrolabe.region
    )
}
