/*
 * A null or empty configured symbol ID falls back to the plugin keeper value stored under its own
 * key.
 */
package com.landaren.astrolabe.core.common

/**
 * 获取 符号表 ID
 */
internal object ParamsAppSymbolId : () -> String {
    override fun invoke(): String {
        return Params.mParams?.symbolId?.takeIf {
            it.isNotEmpty()
        } ?: Params.App.loadKeeperParam("symbol_upload_plugin_symbol_id")
    }
}
