package com.landaren.aerial.core

/**
 * aerial SDK 需要的参数
 *
 * @param appId 分配的appId
 * @param appKey 分配的appKey
 * @param appSecret 分配的appSecret
 */
data class SDKParam(
    val appId: String = "",
    val appKey: String = "",
    val appSecret: String = ""
)
