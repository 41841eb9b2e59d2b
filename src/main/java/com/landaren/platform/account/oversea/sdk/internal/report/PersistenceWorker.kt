package com.landaren.platform.account.oversea.sdk.internal.report

import android.os.Handler
import android.os.HandlerThread
import com.landaren.platform.account.oversea.sdk.internal.report.data.ReportEventRepository
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.ReportRemoteEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.CryptoUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.utils.GsonUtils

/**
 * Keeps tracking events until ReportWorker uploads them: encrypted in the event store on its own
 * thread, or in memory (events of minors, or when there is no store).
 */
internal object PersistenceWorker {

    private val memoryCache = mutableListOf<ReportRemoteEntity>()

    private val handler: Handler by lazy {
        Handler(HandlerThread("report-persistence").also { it.start() }.looper)
    }

    fun init() {}

    fun recordEvent(json: String) {
        handler.post {
            val stored = try {
                ReportEventRepository.insertEvent(CryptoUtils.encrypt(json))
            } catch (e: Exception) {
                LogUtils.w("recordEvent failed: ${e.message}")
                false
            }
            if (!stored) {
                GsonUtils.toBean(json, ReportRemoteEntity::class.java)?.let { recordEventInMemoryCache(it) }
            }
        }
    }

    @Synchronized
    fun recordEventInMemoryCache(entity: ReportRemoteEntity) {
        memoryCache.add(entity)
    }

    @Synchronized
    fun getEventInMemoryCache(): List<ReportRemoteEntity> = memoryCache.toList()

    @Synchronized
    fun clearEventMemoryCache() {
        memoryCache.clear()
    }

    /** Removes the oldest stored events, as many as were uploaded. */
    fun deleteReportedEvents(count: Int) {
        handler.post { ReportEventRepository.deleteCountEvents(count) }
    }
}
