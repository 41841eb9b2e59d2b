package com.landaren.astrolabe.gamelog_plugin

/**
 * Whether stored game logs older than the config's expiry time are dropped when the plugin starts.
 */
enum class GameLogExpiredStrategy {
    NONE, EXPIRED
}
