package com.dalvivex.sdk.platform.module.pay.google.core

/**
 * Maps a nullable string to itself, or to an empty string when it is null.
 */
internal object NullToEmptyStringMapper : Function1<String?, String> {
    /**
     * A null input becomes an empty string, and any other input is returned unchanged.
     */
    override fun invoke(s: String?): String = s ?: ""
}
