/*
 * Returns the configured area's value, or "cn" when params or area is null.
 */
package com.landaren.astrolabe.core.common

/**
 * 获取 客户端所在地区
 */
internal object ParamsAppArea : () -> String {
    override fun invoke(): String {
        return Params.mParams?.area?.value ?: "cn"
    }
}
