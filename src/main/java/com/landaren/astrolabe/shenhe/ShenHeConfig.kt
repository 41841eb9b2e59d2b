/*
 * Holds the settings for event batching, storage limits and expiry in an immutable object that is
 * only built through its Builder. Callers set the Builder's mutable fields and call build, which
 * runs configCheck to pull each value back into its allowed range. Each correction is logged as a
 * warning. The results are then copied into read-only properties. The checks run in a fixed order,
 * so reportSize is bounded by the already corrected memoryCacheSize.
 */
package com.landaren.astrolabe.shenhe

import android.text.TextUtils
import com.landaren.astrolabe.log.getLog
import java.util.concurrent.TimeUnit

/**
 * ShenHe Config
 */
class ShenHeConfig private constructor(builder: Builder) {
    /**
     * Each property is read once from the Builder at construction, after configCheck has adjusted
     * it, so later Builder changes do not reach an existing config.
     */
    val area = builder.area
    val signature = builder.signature
    val reportUrl = builder.reportUrl
    val timeInterval = builder.timeInterval
    val memoryCacheSize = builder.memoryCacheSize
    val dbMaxCount = builder.dbMaxCount
    val reportSize = builder.reportSize
    val expiredStrategy = builder.expiredStrategy
    val expiredTime = builder.expiredTime

    /**
     * Every default lies inside the range that configCheck enforces, so an untouched Builder
     * passes through unchanged; reportUrl is never checked.
     */
    class Builder {
        var area = DEFAULT_AREA_CN
        var signature = Signature.HMACSHA1
        var reportUrl = ""
        var timeInterval = DEFAULT_MIN_TIME_INTERVAL
        var memoryCacheSize = DEFAULT_MIN_MEMORY_CACHE_SIZE
        var reportSize = DEFAULT_MIN_REPORT_COUNT
        var dbMaxCount = DEFAULT_MAX_DB_COUNT
        var expiredStrategy = ExpiredStrategy.NONE
        var expiredTime = DEFAULT_EXPIRED_TIME

        /**
         * Rewrites the given Builder in place rather than a copy, so the caller's Builder also
         * keeps the corrected values after build.
         */
        private fun configCheck(config: Builder): ShenHeConfig {
            try {
                // Any area other than the two accepted constants falls back to DEFAULT_AREA_CN.
                if (!TextUtils.equals(config.area, DEFAULT_AREA_CN)
                    && !TextUtils.equals(config.area, DEFAULT_AREA_OS)
                ) {
                    getLog().w(TAG, "configCheck warning, config.area = ${config.area}, revert to $DEFAULT_AREA_CN")
                    config.area = DEFAULT_AREA_CN
                }

                config.timeInterval.let {
                    if (it < DEFAULT_MIN_TIME_INTERVAL || it > DEFAULT_MAX_TIME_INTERVAL) {
                        // Out-of-range values are clamped rather than reset: 15000 becomes 10000
                        // and 1000 becomes 3000.
                        val revertTime = it.coerceIn(DEFAULT_MIN_TIME_INTERVAL, DEFAULT_MAX_TIME_INTERVAL)
                        getLog().w(TAG, "configCheck warning, config.timeInterval = ${config.timeInterval}, revert to $revertTime")
                        config.timeInterval = revertTime
                    }
                }


                config.memoryCacheSize.let {
                    if (it < DEFAULT_MIN_MEMORY_CACHE_SIZE || it > DEFAULT_MAX_MEMORY_CACHE_SIZE) {
                        // This must be corrected before the reportSize check below, which uses it
                        // as an upper bound; 20 becomes 30 and 500 becomes 100.
                        val size = it.coerceIn(DEFAULT_MIN_MEMORY_CACHE_SIZE, DEFAULT_MAX_MEMORY_CACHE_SIZE)
                        getLog().w(TAG, "configCheck warning, config.memoryCacheSize = ${config.memoryCacheSize}, revert to $size")
                        config.memoryCacheSize = size
                    }
                }

                config.dbMaxCount.let {
                    if (it < DEFAULT_MIN_DB_COUNT || it > DEFAULT_MAX_DB_COUNT) {
                        // Clamped to 100..2000, so 50 becomes 100.
                        val size = it.coerceIn(DEFAULT_MIN_DB_COUNT, DEFAULT_MAX_DB_COUNT)
                        getLog().w(TAG, "configCheck warning, config.dbMaxCount = ${config.dbMaxCount}, revert to $size")
                        config.dbMaxCount = size
                    }
                }

                config.reportSize.let {
                    // A batch can never exceed the memory cache: with memoryCacheSize 50, a
                    // reportSize of 80 becomes 50, and a reportSize of 5 becomes 10.
                    if (it < DEFAULT_MIN_REPORT_COUNT || it > config.memoryCacheSize) {
                        val size = it.coerceIn(DEFAULT_MIN_REPORT_COUNT, config.memoryCacheSize)
                        getLog().w(TAG, "configCheck warning, config.reportSize = ${config.reportSize}, revert to $size")
                        config.reportSize = size
                    }
                }

                config.expiredTime.let {
                    // Both sides are converted to milliseconds so that different TimeUnits compare
                    // correctly: 30 minutes is 1,800,000 ms, below the 3,600,000 ms floor, so it
                    // reverts to one hour; there is no upper bound.
                    if (it.second.toMillis(it.first)
                        < DEFAULT_MIN_EXPIRED_TIME.second.toMillis(DEFAULT_MIN_EXPIRED_TIME.first)
                    ) {
                        getLog().w(
                            TAG, "configCheck warning, config.expiredTime = "
                                    + "${config.expiredTime.second.toMillis(config.expiredTime.first)}, "
                                    + "revert to ${DEFAULT_MIN_EXPIRED_TIME.second.toMillis(DEFAULT_MIN_EXPIRED_TIME.first)}"
                        )

                        config.expiredTime = DEFAULT_MIN_EXPIRED_TIME
                    }
                }
            } catch (e: Exception) {
                // If any check throws, the remaining checks are skipped, and the config is still
                // built from the Builder's values as they stand.
                getLog().e(TAG, "configCheck failed", e)
            }
            return ShenHeConfig(config)
        }

        fun build(): ShenHeConfig {
            val config = configCheck(this)
            getLog().i(TAG, config.toString())
            return config
        }
    }

    companion object {
        private const val TAG = "ShenHeConfig"
        private const val DEFAULT_AREA_CN = "cn"
        private const val DEFAULT_AREA_OS = "os"
        private const val DEFAULT_MAX_TIME_INTERVAL = 10_000L
        private const val DEFAULT_MIN_TIME_INTERVAL = 3_000L
        private const val DEFAULT_MAX_MEMORY_CACHE_SIZE = 100
        private const val DEFAULT_MIN_MEMORY_CACHE_SIZE = 30
        private const val DEFAULT_MIN_DB_COUNT = 100
        private const val DEFAULT_MAX_DB_COUNT = 2_000
        private const val DEFAULT_MIN_REPORT_COUNT = 10

        private val DEFAULT_MIN_EXPIRED_TIME = Pair(1L, TimeUnit.HOURS)
        private val DEFAULT_EXPIRED_TIME = Pair(7L, TimeUnit.DAYS)
    }

    override fun toString(): String {
        return "ShenHeConfig(area='$area', signature=$signature, reportUrl='$reportUrl', " +
                "timeInterval=$timeInterval, memoryCacheSize=$memoryCacheSize, reportSize=$reportSize, " +
                "dbMaxCount=$dbMaxCount, expiredStrategy=$expiredStrategy, expiredTime=$expiredTime)"
    }
}
