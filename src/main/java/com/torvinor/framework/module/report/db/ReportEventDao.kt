/*
 * Stores report events as strings in the SQLite table report_module_record and hands them back in
 * batches. init opens one writable handle shared by every method, so it must run first. Until then
 * db is null and every call does nothing, returning 0 or an empty list. insert, count,
 * queryCountEvents and deleteOldestEvents each hold the object's lock and first offer their body
 * to m__m under their own index. Any exception is printed and passed to reportException, so
 * callers get a fallback value instead of an exception.
 */
package com.torvinor.framework.module.report.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.landaren.combo.trace.KibanaDataReport
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ReportEventDao {

    /**
     * The single handle shared by all methods; it stays null until init runs.
     */
    @JvmField
    var db: SQLiteDatabase? = null

    // Patch hook: when set and redirecting, a method's body is dispatched to it instead.
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Called from every catch block below. It sends the full stack trace to KibanaDataReport under
     * one fixed error_type label, whatever the actual failure was.
     */
    private fun reportException(exceptionMessage: String) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, exceptionMessage)
            return
        }
        val reportMap = HashMap<String, String>()
        reportMap["error_type"] = "report sqlite database locked."
        reportMap["message"] = exceptionMessage
        KibanaDataReport.instance.report(reportMap)
    }

    fun init(context: Context) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, context)
            return
        }
        // Only the first call that finds db null opens the database. Later calls keep the handle
        // they find, although a helper is still built each time.
        val helper = ReportRecordDbHelper(context)
        if (db == null) {
            db = helper.writableDatabase
        }
    }

    fun count(): Int {
        synchronized(this) {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
            }
            // Reads every row only to take the cursor's count, and use closes the cursor. A
            // missing handle and a failed query both give 0, just like an empty table.
            return try {
                val queryDailyRecordCursor =
                    db?.query(
                        "report_module_record",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                queryDailyRecordCursor?.use {
                    it.count
                } ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
                reportException(e.stackTraceToString())
                0
            }
        }
    }

    fun insert(event: String) {
        synchronized(this) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, event)
                return
            }
            try {
                val cv = ContentValues()
                cv.put("event", event)
                // The row id returned by insert is discarded.
                db?.insert(
                    "report_module_record",
                    null,
                    cv
                )
            } catch (e: Exception) {
                e.printStackTrace()
                reportException(e.stackTraceToString())
            }
        }
    }

    fun queryCountEvents(count: Int): ArrayList<String> {
        synchronized(this) {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, count) as ArrayList<String>
            }
            return try {
                // The last argument is the SQL LIMIT, and there is no ORDER BY. With 120 rows and
                // count 50 it yields 50 strings, and with 20 rows it yields 20.
                val cursor = db?.query(
                    "report_module_record",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    count.toString()
                )
                cursor?.use { c ->
                    if (c.count == 0) {
                        // This return leaves queryCountEvents itself, not just the lambda, and use
                        // still closes the cursor first.
                        return ArrayList()
                    }
                    // The column index is looked up once, before the loop reads each row's event
                    // string.
                    val columnIndex = c.getColumnIndex("event")
                    ArrayList<String>().apply {
                        while (c.moveToNext()) {
                            add(c.getString(columnIndex))
                        }
                    }
                } ?: ArrayList<String>()
            } catch (e: Exception) {
                e.printStackTrace()
                reportException(e.stackTraceToString())
                ArrayList()
            }
        }
    }

    fun deleteOldestEvents(count: Int) {
        synchronized(this) {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, count)
                return
            }
            try {
                // count is an Int placed straight into the statement. The subquery picks rows by
                // LIMIT with no ORDER BY, as queryCountEvents does. In SQLite a negative LIMIT
                // means no limit, so a negative count deletes every row.
                val sql: String =
                    "DELETE from report_module_record where _id IN (Select _id from report_module_record limit $count)"
                db?.execSQL(sql)
            } catch (e: Exception) {
                e.printStackTrace()
                reportException(e.stackTraceToString())
            }
        }
    }
}
