/*
 * Always reads the build ID from the plugin keeper; there is no configured override.
 */
package com.landaren.astrolabe.core.common

/**
 * 获取 构建 ID，从插件参数中读取
 */
internal object ParamsAppBuildId : () -> String {
    override fun invoke(): String {
        return Params.App.loadKeeperParam("symbol_upload_plugin_buildId")
    }
}
