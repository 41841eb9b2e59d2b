/*
 * Keeps events in a database and in two in-memory queues, one per priority, each capped at
 * memoryCacheSize, which feed reporting batches. Construction expires old rows if configured,
 * counts the rows, preloads both queues and sends a monitor record of the per-priority counts.
 * saveData counts, queues and persists events; queryData builds batches, preferring high priority;
 * delData removes delivered events everywhere; fillWithStorage tops the queues up from the
 * database. All four share the instance lock, and dbCurCount tracks the row count without
 * re-querying.
 */
package com.landaren.astrolabe.shenhe

import android.content.Context
import com.landaren.astrolabe.log.getLog
import com.landaren.astrolabe.shenhe.monitor.Monitor
import com.landaren.astrolabe.utils.Device
import com.landaren.astrolabe.utils.LimitQueue

/**
 * ShenHe Storage
 */
class ShenheStorage(context: Context, businessID: String, private val config: ShenHeConfig) : IStorage {
    /**
     * Adjusted by saveData and delData, so the limit check in saveData needs no database count
     * query.
     */
    @Volatile
    private var dbCurCount = 0

    private var dbMaxCount = config.dbMaxCount

    private val highPriorityQueue = LimitQueue<DBEvent>(config.memoryCacheSize)

    private val normalPriorityQueue = LimitQueue<DBEvent>(config.memoryCacheSize)

    private var dbHelper: DBHelper = DBHelper(context, "mihoyo-shenhe", "shenhe_$businessID", null, 1)

    /**
     * Limits the over-limit monitor record to one per instance; nothing resets it.
     */
    private var isDBCountLimitReported = false

    init {
        dbHelper.init()

        // Expiry runs before getCount, so the starting count and the preloaded queues exclude the
        // removed rows.
        if (config.expiredStrategy == ExpiredStrategy.EXPIRED) {
            dbHelper.expiredData(config.expiredTime)
        }
        dbCurCount = dbHelper.getCount()
        getLog().i(TAG, "dbCurCount: $dbCurCount")
        firstFillQueue()
        reportDBData()
    }

    private fun firstFillQueue(): Unit = dbHelper.run {
        queryData(config.memoryCacheSize, Priority.HIGH)?.let {
            // Query results are reversed before being added, so each queue receives the rows in
            // the opposite order to queryData's result.
            highPriorityQueue.addAll(it.reversed())
        }
        queryData(config.memoryCacheSize, Priority.NORMAL)?.let {
            normalPriorityQueue.addAll(it.reversed())
        }
    }

    private fun reportDBData() = dbHelper.run {
        val high = getCount(Priority.HIGH)
        val normal = getCount(Priority.NORMAL)
        Monitor.instance.monitor(mapOf("report_sdk_tag" to "shenhe_init", "high" to high.toString(), "normal" to normal.toString()))
    }

    /**
     * Both queues are cleared of the list because a mixed batch from queryData can hold events of
     * both priorities.
     */
    override fun delData(datas: List<DBEvent>) = synchronized(this) {
        dbCurCount -= datas.size
        getLog().i(TAG, "delData success, dbCurCount: $dbCurCount")
        highPriorityQueue.delData(datas)
        normalPriorityQueue.delData(datas)
        dbHelper.delData(datas)
    }

    /**
     * 从DB中填充队列
     */
    fun fillWithStorage(): Unit = synchronized(this) {
        // The high queue is refilled only when it is empty, so it asks for a full memoryCacheSize
        // of rows.
        highPriorityQueue.takeIf { it.size() == 0 }?.let { queue ->
            (config.memoryCacheSize - queue.size()).takeIf { it > 0 }?.let {
                dbHelper.queryData(it, Priority.HIGH)?.let { dbArray ->
                    getLog().i(
                        TAG,
                        "【fillWithStorage】: highPriorityQueue currentSize: ${queue.size()}: "
                                + "needGetFromDB: $it, realGetFromDB: ${dbArray.size}"
                    )
                    queue.addAll(dbArray.reversed())
                }
            }
        }

        // The normal queue is topped up whenever it holds fewer than reportSize events: with
        // memoryCacheSize 30 and 4 queued, it asks the database for 26.
        normalPriorityQueue.takeIf { it.size() < config.reportSize }?.let { queue ->
            getLog().i(
                TAG,
                "【fillWithStorage】:normalPriorityQueue current size is ${queue.size()}, " +
                        "less then reportSize: ${config.reportSize}, try to get from db"
            )
            (config.memoryCacheSize - queue.size()).takeIf { it > 0 }?.let {
                dbHelper.queryData(it, Priority.NORMAL)?.let { dbArray ->
                    getLog().i(
                        TAG,
                        "【fillWithStorage】: normalPriorityQueue currentSize: ${queue.size()}: "
                                + "needGetFromDB: $it, realGetFromDB: ${dbArray.size}"
                    )
                    queue.addAll(dbArray.reversed())
                }
            }
        }
    }

    override fun queryData(queryCount: Int, priority: Priority): List<DBEvent>? = synchronized(this) {
        // For example, take queryCount 10. With 3 high events, those 3 are taken and the other 7
        // come from the normal queue. With no high events and at least 10 normal ones, 10 normal
        // events are taken. With no high events and only 6 normal ones, the result is null, so
        // normal events alone are handed out only in full batches.
        when {
            highPriorityQueue.size() > 0 -> {
                if (highPriorityQueue.size() >= queryCount) {
                    getLog().i(
                        TAG, "【queryData】fill high event : queryCount: $queryCount, " +
                                "highPriorityQueue size ${highPriorityQueue.size()}, " +
                                "normalPriorityQueue size: ${normalPriorityQueue.size()}"
                    )
                    return@synchronized highPriorityQueue.fillData(queryCount)
                } else {
                    getLog().i(
                        TAG, "【queryData】fill mix event : queryCount: $queryCount, " +
                                "highPriorityQueue size ${highPriorityQueue.size()}, " +
                                "normalPriorityQueue size: ${normalPriorityQueue.size()}"
                    )
                    val array = highPriorityQueue.fillData(queryCount)
                    // The shortfall is computed from what the high queue actually returned, so the
                    // batch reaches queryCount only if the normal queue has enough.
                    val normal = normalPriorityQueue.fillData(queryCount - array.size)
                    return@synchronized array + normal
                }
            }
            normalPriorityQueue.size() >= queryCount -> {
                getLog().i(
                    TAG, "【queryData】fill normal event : queryCount: $queryCount, " +
                            "highPriorityQueue size ${highPriorityQueue.size()}, " +
                            "normalPriorityQueue size: ${normalPriorityQueue.size()}"
                )
                return@synchronized normalPriorityQueue.fillData(queryCount)
            }
            else -> {
                getLog().i(
                    TAG, "【queryData】skip : queryCount: $queryCount, " +
                            "highPriorityQueue size ${highPriorityQueue.size()}, " +
                            "normalPriorityQueue size: ${normalPriorityQueue.size()}"
                )
                null
            }
        }
    }

    override fun saveData(event: DBEvent): Unit = synchronized(this) {
        // Once the tracked count exceeds dbMaxCount, new events are dropped: they are neither
        // queued nor stored.
        if (dbCurCount > dbMaxCount) {
            getLog().w(TAG, "saveData failed, db count over limit, dbCurCount: $dbCurCount, dbMaxCount: $dbMaxCount，skip: $event")
            if (!isDBCountLimitReported) {
                isDBCountLimitReported = true
                Monitor.instance.monitor(mapOf("report_sdk_tag" to "db_count_limit", "device_id" to Device.deviceId))
                getLog().w(TAG, "monitor db count over limit")
            }
            return
        }

        // Each accepted event goes to its priority queue for batching and to the database, so
        // firstFillQueue and fillWithStorage can load it into a queue again later.
        dbCurCount++
        getLog().i(TAG, "saveData success, dbCurCount: $dbCurCount")

        // 按优先级放入对应的内存队列
        if (event.isHighPriority()) {
            highPriorityQueue.offer(event)
        } else {
            normalPriorityQueue.offer(event)
        }

        dbHelper.saveData(event)
    }

    companion object {
        private const val TAG = "ShenheStorage"
    }
}
