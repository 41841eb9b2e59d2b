package com.landaren.astrolabe.gamelog_plugin

/**
 * The game engine that writes the game logs; its name goes into each report.
 */
enum class EngineType {
    Unity, Unreal
}
