package com.landaren.astrolabe.core

/**
 * The mode Astrolabe runs in; every mode but RELEASE switches its logging on.
 */
enum class Mode {
    DEBUG, RELEASE
}
