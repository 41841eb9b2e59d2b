package com.landaren.astrolabe.shenhe

/**
 * Whether stored events older than the expiry time are deleted when the storage opens.
 */
enum class ExpiredStrategy {
    NONE, EXPIRED
}
