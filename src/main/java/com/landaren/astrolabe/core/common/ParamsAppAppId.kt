/*
 * A null or empty configured app ID falls back to the plugin keeper value stored under a fixed
 * key.
 */
package com.landaren.astrolabe.core.common

/**
 * 获取 APP ID，未配置时从插件参数中读取
 */
internal object ParamsAppAppId : () -> String {
    override fun invoke(): String {
        return Params.mParams?.appId?.takeIf {
            it.isNotEmpty()
        } ?: Params.App.loadKeeperParam("symbol_upload_plugin_appId")
    }
}
