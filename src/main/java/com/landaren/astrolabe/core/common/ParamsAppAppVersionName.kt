/*
 * A null or empty configured version falls back to the device-reported version name, looked up
 * again on every call.
 */
package com.landaren.astrolabe.core.common

import com.landaren.astrolabe.utils.Device

/**
 * 获取 APP 版本名
 */
internal object ParamsAppAppVersionName : () -> String {
    override fun invoke(): String {
        return Params.mParams?.appVersion?.takeIf {
            it.isNotEmpty()
        } ?: Device.App.appVersionName
    }
}
