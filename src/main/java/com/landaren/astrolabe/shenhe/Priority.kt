package com.landaren.astrolabe.shenhe

/**
 * How soon a stored event is reported; value is what the database keeps.
 */
enum class Priority(val value: Int) {
    NORMAL(0), HIGH(1)
}
