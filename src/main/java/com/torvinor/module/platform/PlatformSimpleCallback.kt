package com.torvinor.module.platform

/**
 * A plug-in's answer to the platform: the data of a success (T, possibly null), or a failure (E).
 */
interface PlatformSimpleCallback<T, E> {
    fun onSuccess(data: T?)
}
