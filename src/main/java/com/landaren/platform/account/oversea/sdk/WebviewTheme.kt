package com.landaren.platform.account.oversea.sdk

/**
 * The colour theme of the passport web pages; value is what the page URL carries.
 */
enum class WebviewTheme(val value: String) {
    DEFAULT("default"),
    LIGHT("light"),
    DARK("dark");

    companion object {
        /**
         * Null or an unknown name gives DEFAULT.
         */
        fun fromName(name: String?): WebviewTheme = entries.firstOrNull { it.value == name } ?: DEFAULT
    }
}

