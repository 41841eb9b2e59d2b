package com.landaren.platform.account.oversea.sdk.internal.report.data

import android.content.Context

/**
 * The stored tracking events, oldest first. Without a database every call finds nothing and
 * stores nothing.
 */
internal object ReportEventRepository {

    private var dao: ReportEventDao? = null

    fun init(context: Context) {
        dao = ReportEventDatabase.getInstance(context.applicationContext)?.reportEventDao()
    }

    fun isAvailable(): Boolean = dao != null

    fun insertEvent(encrypted: String): Boolean {
        val target = dao ?: return false
        target.insert(ReportEventEntity(content = encrypted))
        return true
    }

    fun queryCountEvents(count: Int): List<String> = dao?.queryOldest(count) ?: emptyList()

    fun deleteCountEvents(count: Int) {
        dao?.deleteOldest(count)
    }
}
