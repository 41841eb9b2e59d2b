/*
 * Holds whether device limiting is on and which environments it covers.
 */
package com.landaren.combo.config

data class DeviceLimitConfig(
    val enable: Boolean, // 是否启用设备限制
    val envs: List<String>? // 启用限制的环境
)
