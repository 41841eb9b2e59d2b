/*
 * Collects this device's identifiers, uid and build details once at construction and serves them
 * by string key to the gray-list matching. Device ID, fingerprint and uid are re-fetched on read
 * while they are still empty, so a later call can fill a value that was unavailable at
 * construction. The other fields keep the value first read. When the companion's RuntimeDirector
 * is set and redirects a method index, the call is handed to it instead of running the body below.
 */
package com.torvinor.framework.drm.impl

import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.net.URLEncoder

/**
 *
 * 用于匹配灰度名单的客户端基础信息。
 *
 * @param getUidCallback 获取uid的回调函数，由外部提供。
 */
class ClientData(getUidCallback: (() -> String) ) {
    private val getUid: () -> String = getUidCallback
    private var deviceId : String
    private var deviceFp : String
    private var uid : String
    private var manufacturer: String
    private var deviceModel: String
    private var sdkVersion: String
    private var packageName: String
    private var osVersion : String

    init {
        deviceId = SDKInfo.deviceId()
        deviceFp = DeviceFPProxy.getInstance()?.obtain() ?: ""
        // Lookups that throw yield "" here, so construction does not fail when the callback has no
        // uid yet.
        uid = getUidSafely()
        // Manufacturer, model and OS version are stored URL-encoded, so list entries compared
        // against them must use the encoded form.
        manufacturer = URLEncoder.encode(DeviceUtils.getDeviceManufacturer())
        deviceModel = URLEncoder.encode(DeviceUtils.getDeviceModel())
        sdkVersion = SDKInfo.getComboVersion()
        packageName = ComboApplication.getContext().packageName
        osVersion = URLEncoder.encode(DeviceUtils.getDeviceVersion())
    }

    private fun getUidSafely():String{
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
        }
        return try {
            getUid()?:""
        }catch (e: Throwable){
            ComboLog.i("DrmManager:getUid Ex")
            ""
        }
    }
    /**
     * Any key not listed below returns "", which matches only an empty list value.
     */
    operator fun get(key:String):String{
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, key) as String
        }
        return when(key){
            "deviceId" -> {
                if(deviceId.isEmpty()){
                    deviceId = SDKInfo.deviceId()
                }
                deviceId
            }
            "deviceFp" -> {
                if(deviceFp.isEmpty()){
                    deviceFp = DeviceFPProxy.getInstance()?.obtain() ?: ""
                }
                deviceFp
            }
            "uid" -> {
                if(uid.isEmpty()){
                    uid = getUidSafely()
                }
                uid
            }
            "manufacturer" -> manufacturer
            "deviceModel" -> deviceModel
            "sdkVersion" -> sdkVersion
            "packageName" -> packageName
            "osVersion" -> osVersion
            else -> ""
        }
    }
    companion object{
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
