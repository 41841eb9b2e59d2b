package com.landaren.aerial.core

/**
 * 归因sdk入口
 */
interface IAerial {
    /**
     * 禁用sdk
     */
    fun disable()

    /**
     * 初始化sdk
     */
    fun init(config: AerialConfig)

    /**
     * 上报json格式的归因数据
     */
    fun reportAttribution(json: String)

    /**
     * 上报键值对形式的归因数据
     */
    fun reportAttribution(map: Map<String, String>)

    /**
     * 更新DataProvider提供方的取值
     */
    fun updateProviderValue(key: String, value: String)
}
