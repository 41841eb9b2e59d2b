package com.landaren.astrolabe.gamelog_plugin

import com.landaren.astrolabe.shenhe.ExpiredStrategy
import com.landaren.astrolabe.shenhe.ShenHeConfig

/**
 * A ShenHe config builder carrying the batching, storage and expiry settings of a game-log config.
 */
internal fun gameLogConfigChange(config: GameLogConfig): ShenHeConfig.Builder =
    ShenHeConfig.Builder().apply {
        timeInterval = config.timeInterval
        memoryCacheSize = config.memoryCacheSize
        reportSize = config.reportSize
        dbMaxCount = config.dbMaxCount
        expiredStrategy = when (config.expiredStrategy) {
            GameLogExpiredStrategy.EXPIRED -> ExpiredStrategy.EXPIRED
            GameLogExpiredStrategy.NONE -> ExpiredStrategy.NONE
        }
        expiredTime = config.expiredTime
    }
