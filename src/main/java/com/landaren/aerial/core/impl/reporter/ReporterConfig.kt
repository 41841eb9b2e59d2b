/*
 * Holds the telemetry reporter settings and turns them into a JSON string. A Builder starts from
 * default values, its setters change them one call at a time, and build() copies them into a
 * TelemetryConfigEntity wrapped in a ReporterConfig. The entity's SerializedName annotations give
 * the snake_case keys that GsonUtil writes. buildUpon goes the other way, turning an existing
 * config back into a builder so that a few values can be changed.
 */
package com.landaren.aerial.core.impl.reporter

import com.google.gson.annotations.SerializedName
import com.landaren.aerial.core.utils.GsonUtil

/**
 * The constructor is private, so Builder.build() is the only way to create an instance, and the
 * wrapped entity never changes afterwards.
 */
internal class ReporterConfig private constructor(
    private val entity: TelemetryConfigEntity
) {

    /**
     * Each field is written under its annotated key; with the defaults, memoryCacheSize comes out
     * as "report_memory_cache_size": 30.
     */
    fun toTelemetryConfigString() = GsonUtil.toJsonString(entity)

    /**
     * Default expirationSeconds is 7 * 24 * 3600 = 604800 seconds, and default maxCustomDataSize
     * is 10 * 1024 = 10240.
     */
    data class Builder(
        private var area: String = "cn",
        private var memoryCacheSize: Int = 30,
        private var diskCacheSize: Int = 2000,
        private var intervalSeconds: Int = 6,
        private var aggregationSize: Int = 10,
        private var expirationSeconds: Int = 7 * 24 * 3600,
        private var maxCustomDataSize: Int = 10 * 1024,
        private var dataDiscardPolicy: Int = 0,
        private var dataDiscardPercentage: Int = 10
    ) {
        // Each setter stores the value exactly as given and returns this same builder, so calls
        // can be chained before build().
        fun area(area: String): Builder {
            this.area = area
            return this
        }

        fun memoryCacheSize(memoryCacheSize: Int): Builder {
            this.memoryCacheSize = memoryCacheSize
            return this
        }

        fun diskCacheSize(diskCacheSize: Int): Builder {
            this.diskCacheSize = diskCacheSize
            return this
        }

        fun intervalSeconds(intervalSeconds: Int): Builder {
            this.intervalSeconds = intervalSeconds
            return this
        }

        fun aggregationSize(aggregationSize: Int): Builder {
            this.aggregationSize = aggregationSize
            return this
        }

        fun expirationSeconds(expirationSeconds: Int): Builder {
            this.expirationSeconds = expirationSeconds
            return this
        }

        fun maxCustomDataSize(maxCustomDataSize: Int): Builder {
            this.maxCustomDataSize = maxCustomDataSize
            return this
        }

        fun dataDiscardPolicy(dataDiscardPolicy: Int): Builder {
            this.dataDiscardPolicy = dataDiscardPolicy
            return this
        }

        fun dataDiscardPercentage(dataDiscardPercentage: Int): Builder {
            this.dataDiscardPercentage = dataDiscardPercentage
            return this
        }

        // This reads nothing from the receiving builder and leaves it unchanged; it returns a
        // fresh Builder filled from the config's entity, so callers must keep using the returned
        // object.
        fun buildUpon(config: ReporterConfig): Builder {
            val telemetryConfig: TelemetryConfigEntity = config.entity
            return Builder()
                .area(telemetryConfig.area)
                .memoryCacheSize(telemetryConfig.memoryCacheSize)
                .diskCacheSize(telemetryConfig.diskCacheSize)
                .intervalSeconds(telemetryConfig.intervalSeconds)
                .aggregationSize(telemetryConfig.aggregationSize)
                .expirationSeconds(telemetryConfig.expirationSeconds)
                .maxCustomDataSize(telemetryConfig.maxCustomDataSize)
                .dataDiscardPolicy(telemetryConfig.dataDiscardPolicy)
                .dataDiscardPercentage(telemetryConfig.dataDiscardPercentage)

        }

        // The current values are copied into a new entity of immutable fields, so later setter
        // calls on this builder never alter a config that has already been built.
        fun build(): ReporterConfig {
            val entity = TelemetryConfigEntity(
                area = area,
                memoryCacheSize = memoryCacheSize,
                diskCacheSize = diskCacheSize,
                intervalSeconds = intervalSeconds,
                aggregationSize = aggregationSize,
                expirationSeconds = expirationSeconds,
                maxCustomDataSize = maxCustomDataSize,
                dataDiscardPolicy = dataDiscardPolicy,
                dataDiscardPercentage = dataDiscardPercentage
            )
            // Each call returns a separate ReporterConfig, so one builder can produce several
            // configs that differ only in the values set between calls.
            return ReporterConfig(entity)
        }
    }

    /**
     * @param area 传输的数据区域
     * @param memoryCacheSize 内存缓存条数
     * @param diskCacheSize 硬盘缓存条数
     * @param intervalSeconds 轮询间隔秒数
     * @param aggregationSize 合并上传条数
     * @param expirationSeconds 日志过期时间
     * @param maxCustomDataSize 自定义日志的最大大小
     * @param dataDiscardPolicy 数据丢弃机制
     * @param dataDiscardPercentage 数据丢弃比例
     */
    data class TelemetryConfigEntity(
        @SerializedName("area")
        val area: String,
        @SerializedName("report_memory_cache_size")
        val memoryCacheSize: Int,
        @SerializedName("report_disk_cache_size")
        val diskCacheSize: Int,
        @SerializedName("report_interval_seconds")
        val intervalSeconds: Int,
        @SerializedName("report_aggregation_size")
        val aggregationSize: Int,
        @SerializedName("report_expiration_seconds")
        val expirationSeconds: Int,
        @SerializedName("report_max_custom_data_size")
        val maxCustomDataSize: Int,
        @SerializedName("report_data_discard_policy")
        val dataDiscardPolicy: Int,
        @SerializedName("report_data_discard_percentage")
        val dataDiscardPercentage: Int
    )

}
