/*
 * Returns the configured compile type's value, or "release" when it is unset.
 */
package com.landaren.astrolabe.core.common

/**
 * 获取 包的类型
 */
internal object ParamsAppCompileType : () -> String {
    override fun invoke(): String {
        return Params.mParams?.compileType?.value ?: "release"
    }
}
