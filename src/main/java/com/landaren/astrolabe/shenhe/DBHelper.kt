/*
 * Stores report events in one SQLite table and hands them back for upload. init opens the writable
 * database and creates the table. It must run before the other calls, because each one goes
 * through the nullable db field. While db is unset, calls do nothing, or return null or 0.
 * saveData passes content through CryptoUtils before insert, and queryDataReal reverses it on
 * read. delData removes uploaded rows by id, and expiredData removes rows by age. Every public
 * entry point locks on this instance, so calls from different threads run one at a time.
 */
package com.landaren.astrolabe.shenhe

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.SystemClock
import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.shenhe.monitor.Monitor
import java.util.concurrent.TimeUnit

/**
 * The schema is created in init, not onCreate, so the tableName passed here decides which table
 * every call reads and writes.
 */
class DBHelper(
    private val context: Context?,
    private val dbName: String?,
    private val tableName: String,
    private val factory: SQLiteDatabase.CursorFactory?,
    private val version: Int
) : SQLiteOpenHelper(context, dbName, factory, version), IStorage {
    companion object {
        const val TAG = "DBHelper"
        const val DB_NAME = "mihoyo-shenhe"
        const val DB_VERSION = 1

        /**
         * Upper bound on the rows one query returns; larger requests are cut down to this value.
         */
        const val MAX_QUERY_LIMIT = 200

        const val COL_ID = "id"
        const val COL_CONTENT = "content"
        const val COL_CREATETIME = "createTime"
        const val COL_PRIORITY = "priority"
        const val COL_ISSENSITIVE = "isSensitive"
    }

    /**
     * Set only by init. It stays null if init was never called or failed, which turns every
     * database call below into a no-op.
     */
    private var db: SQLiteDatabase? = null

    /**
     * Callers must hold the lock; queryData provides it along with a catch. Returns the newest
     * rows of one priority first, and null instead of an empty list, also when db is unset.
     */
    private fun queryDataReal(queryCount: Int, priority: Priority): List<DBEvent>? {
        if (queryCount <= 0) {
            log.w(TAG, "【queryDataDB】: queryCount: $queryCount, return null")
            return null
        }
        val projection = arrayOf(COL_ID, COL_CONTENT, COL_CREATETIME, COL_PRIORITY, COL_ISSENSITIVE)
        // For example, queryCount 500 gives limit 200 and 30 stays 30; zero or below already
        // returned above.
        val limit = queryCount.coerceIn(1, MAX_QUERY_LIMIT)
        // The LIMIT clause is appended to the ORDER BY text because this query overload takes no
        // separate limit argument.
        val sortOrder = "$COL_CREATETIME DESC limit $limit"
        val whereArgs = arrayOf("$COL_PRIORITY=?")
        val whereParams = arrayOf(priority.value.toString())
        val cursor = db?.query(tableName, projection, whereArgs[0], whereParams, null, null, sortOrder)
        // Timing starts after query returns, so the logged spendTime covers the cursor loop below.
        val start = SystemClock.elapsedRealtimeNanos()
        val resultData = arrayListOf<DBEvent>()
        cursor?.apply {
            while (moveToNext()) {
                val dbEvent = DBEvent()
                dbEvent.id = getString(getColumnIndexOrThrow(COL_ID))
                // Content is read as a blob, made into a String and passed to RC4DecryptUnSafe. A
                // null result becomes an empty string, which the report path then leaves out of
                // the upload.
                dbEvent.content = CryptoUtils.RC4DecryptUnSafe(String(getBlob(getColumnIndexOrThrow(COL_CONTENT)))) ?: ""
                dbEvent.createTime = getString(getColumnIndexOrThrow(COL_CREATETIME))
                dbEvent.priority = getInt(getColumnIndexOrThrow(COL_PRIORITY))
                dbEvent.isSensitive = getInt(getColumnIndexOrThrow(COL_ISSENSITIVE))
                resultData.add(dbEvent)
            }
            close()
        }
        log.i(TAG, "【queryDataDB】: spendTime: ${SystemClock.elapsedRealtimeNanos() - start}ns " +
                "queryCount: $queryCount, queryFromDBCount: ${resultData.size}, priority: ${priority.name}")
        return if (resultData.isEmpty()) {
            null
        } else {
            resultData
        }
    }

    /**
     * Runs one delete statement per event id. Ids that are not found, or an unset db, add 0 to the
     * logged count.
     */
    override fun delData(datas: List<DBEvent>) {
        synchronized(this) {
            val selectArgs = datas.map { it.id }
            var realDeleteCount = 0
            selectArgs.forEach {
                realDeleteCount += db?.delete(tableName, "$COL_ID=?", arrayOf(it)) ?: 0
            }
            log.i(TAG, "delete finish, realDeleteCount: $realDeleteCount")
        }
    }

    /**
     * 过期策略
     */
    fun expiredData(timeInterval: Pair<Long, TimeUnit>) {
        // Deletes rows whose createTime is below now minus the interval, then sends the count to
        // Monitor. For example, Pair(7, TimeUnit.DAYS) gives diffTime 604800000 ms and an
        // expired_time tag of 604800 seconds.
        synchronized(this) {
            val currentTime = System.currentTimeMillis()
            val diffTime = timeInterval.second.toMillis(timeInterval.first)
            val expiredTime = currentTime - diffTime
            log.i(TAG, "【expiredData】： currentTime: $currentTime, diffTime: $diffTime, expiredTime: $expiredTime")
            // Null when db is unset, which the del_count tag then records as the text "null".
            val realDeleteCount = db?.delete(tableName, "$COL_CREATETIME<?", arrayOf(expiredTime.toString()))
            log.i(TAG, "【expiredData】： delete count: $realDeleteCount")
            val tags = mapOf(
                "report_sdk_tag" to "expired_strategy",
                "del_count" to realDeleteCount.toString(),
                "expired_time" to (diffTime / 1000).toString()
            )
            Monitor.instance.monitor(tags)
        }
    }

    /**
     * Counts all rows. Any exception is logged, sent to Monitor and returned as 0, so 0 can also
     * mean the count failed.
     */
    fun getCount(): Int {
        synchronized(this) {
            return try {
                val cursor = db?.rawQuery("select count($COL_ID) from $tableName", null)
                // moveToFirst moves onto the single aggregate row so that getInt(0) can read it.
                cursor?.run { moveToFirst() }
                val count = cursor?.getInt(0)
                cursor?.close()
                count ?: 0
            } catch (e: Exception) {
                log.e(TAG, "getCount failed", e)
                Monitor.instance.monitorException("db_get_count_exception", e)
                0
            }

        }
    }

    /**
     * Same as getCount, but only for rows of one priority; the priority value is written directly
     * into the SQL text.
     */
    fun getCount(priority: Priority): Int {
        synchronized(this) {
            return try {
                val cursor = db?.rawQuery("select count($COL_ID) from $tableName where $COL_PRIORITY = ${priority.value}", null)
                cursor?.run { moveToFirst() }
                val count = cursor?.getInt(0)
                cursor?.close()
                count ?: 0
            } catch (e: Exception) {
                log.e(TAG, "getCount Priority failed", e)
                Monitor.instance.monitorException("db_get_count_priority_exception", e)
                0
            }

        }
    }

    /**
     * getCount takes the same lock again, which works because synchronized is reentrant; a failed
     * count also reads as no data.
     */
    fun hasData(): Boolean = synchronized(this) {
        getCount() != 0
    }

    fun init() {
        synchronized(this) {
            try {
                // The table is created right after with IF NOT EXISTS, so calling init again keeps
                // existing rows.
                db = writableDatabase
                log.i(TAG, "init dbName: $dbName, tableName: $tableName")
                val sql = """
            CREATE TABLE IF NOT EXISTS $tableName (
                $COL_ID TEXT PRIMARY KEY NOT NULL,
                $COL_CONTENT TEXT,
                $COL_CREATETIME TEXT,
                $COL_PRIORITY INTEGER,
                $COL_ISSENSITIVE INTEGER
            )
        """
                db?.execSQL(sql)
            } catch (e: Exception) {
                log.e(TAG, "init db failed", e)
                Monitor.instance.monitorException("db_init_sql_exception", e)
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {

    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * Catches Throwable, not only Exception, so errors while decoding rows end as a logged null
     * result instead of propagating.
     */
    override fun queryData(queryCount: Int, priority: Priority): List<DBEvent>? {
        return synchronized(this) {
            try {
                queryDataReal(queryCount, priority)
            } catch (e: Throwable) {
                log.e(TAG, "queryData failed", e)
                Monitor.instance.monitorException("db_query_exception", e)
                null
            }
        }
    }

    override fun saveData(event: DBEvent) {
        synchronized(this) {
            try {
                val values = ContentValues()
                values.put(COL_ID, event.id)
                values.put(COL_CONTENT, CryptoUtils.RC4EncryptUnSafe(event.content))
                values.put(COL_CREATETIME, event.createTime)
                values.put(COL_PRIORITY, event.priority)
                values.put(COL_ISSENSITIVE, event.isSensitive)
                // insert returns the new row id, or -1 when the row is rejected (for example a
                // repeated id); the result is only logged.
                val newRowData = db?.insert(tableName, null, values)
                log.i(TAG, "save row：$newRowData")
            } catch (e: Throwable) {
                log.e(TAG, "saveData failed", e)
            }
        }
    }
}
