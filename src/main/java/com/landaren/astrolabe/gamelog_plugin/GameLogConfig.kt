/*
 * Holds the settings for the game-log plugin as read-only values copied from a Builder when build
 * is called. The Builder starts from defaults: Unity engine, a 3000 ms interval, 30 cached
 * messages, 10 per batch, 2000 database rows, no expiry strategy and a seven-day expiry time.
 * Later changes to a Builder do not affect a config already built from it.
 */
package com.landaren.astrolabe.gamelog_plugin

import java.util.concurrent.TimeUnit

/**
 * Description: 声明 GameLog 插件的初始化配置类 GameLogConfig 和 Builder
 */
class GameLogConfig private constructor(builder: Builder) {

    val engineType = builder.engineType

    //上报消息的间隔时间，单位ms
    val timeInterval = builder.timeInterval

    //缓存在内存中的消息大小（一条表示一个消息，即一个事件）
    val memoryCacheSize = builder.memoryCacheSize

    //批量上报的消息大小（一条表示一个消息，即一个事件）
    val reportSize = builder.reportSize

    //数据库中最大记录条数
    val dbMaxCount = builder.dbMaxCount

    // db 数据保留设置
    val expiredStrategy = builder.expiredStrategy

    val expiredTime = builder.expiredTime

    class Builder {

        var engineType = EngineType.Unity

        // 消息间隔时间，单位毫秒
        var timeInterval = 3000L

        var memoryCacheSize = 30

        var reportSize = 10

        var dbMaxCount = 2000

        var expiredStrategy = GameLogExpiredStrategy.NONE

        /**
         * Read together with expiredStrategy; the Long counts units of the paired TimeUnit.
         */
        var expiredTime: Pair<Long, TimeUnit> = Pair(7L, TimeUnit.DAYS)

        fun build() = GameLogConfig(this)

    }

    override fun toString(): String {
        return "GameLogConfig(engineType=$engineType, timeInterval=$timeInterval, memoryCacheSize=$memoryCacheSize, reportSize=$reportSize, expiredStrategy=$expiredStrategy, expiredTime=$expiredTime)"
    }


    companion object {
        private const val TAG = "GameLogConfig"
    }

}
