package com.landaren.astrolabe.crash_plugin

/**
 * Told of each crash report once it is parsed and handed to upload: its type and the parsed
 * fields.
 */
interface CrashCallback {
    fun onCrash(type: Enum<CrashType>, crashInfo: Map<String, String>)
}
