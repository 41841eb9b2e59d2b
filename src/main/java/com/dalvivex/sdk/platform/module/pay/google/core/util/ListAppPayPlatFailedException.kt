package com.dalvivex.sdk.platform.module.pay.google.core.util

/**
 * 代表一次支付平台信息的查询请求失败了
 */
internal class ListAppPayPlatFailedException(override val cause: Throwable) : RuntimeException(cause)
