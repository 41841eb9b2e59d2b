package com.landaren.astrolabe.crash_plugin

/**
 * The kind of crash a report comes from.
 */
enum class CrashType {
    JAVA, NATIVE
}
