package com.dalvivex.sdk.platform.constants

/**
 * The SDK's images, by their path in the assets.
 */
object Icon {

    @JvmStatic
    fun getIconPath(path: String): String = path

    @JvmStatic
    fun getIcon(path: String): String = path
}
