/*
 * Groups a version name, debug and release hosts, two ids and a list of language codes.
 */
package com.landaren.framework.sora.multilanguage.base

data class MultiLanguageConfig(
    val versionName: String,
    val hostDebug: String,
    val hostRelease: String,
    val bizId: String,
    val appId: String,
    val languageList: List<String>
)
