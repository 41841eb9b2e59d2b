/*
 * Stores trace event strings in the report_module_record table through one shared SQLiteDatabase
 * held in db. init must run before the other methods do any work; until then they write nothing
 * and return 0 or an empty list. Each method first asks m__m whether its index is redirected and,
 * if so, passes its arguments to invocationDispatch and returns that result instead. Database
 * exceptions are caught and printed, never rethrown to callers.
 */
package com.landaren.combo.tracer.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object TraceEventDao {
    @JvmField
    var db: SQLiteDatabase? = null

    // Hotfix hook; the runtime finds this field by name
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Runs under the object's lock so concurrent callers open the writable database at most once;
     * later calls keep the existing db.
     */
    fun init(context: Context) {
        synchronized(this) {
            if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, context)
                return
            }
            val dbHelper = TraceRecordDbHelper(context)
            if (db == null) {
                db = dbHelper.writableDatabase
            }
        }
    }

    fun insert(event: String) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, event)
            return
        }
        try {
            val values = ContentValues()
            values.put("event", event)
            // The row id that insert returns is ignored; while db is null nothing is written.
            db?.insert("report_module_record", null, values)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun count(): Int {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(
                2,
                this,
                *ArrayHelper.EMPTY
            ) as Int
        }
        var count = 0
        try {
            // Reads every row only to take the cursor's row count; count stays 0 when db is null
            // or the query throws.
            val cursor: Cursor? = db?.query(
                "report_module_record", null, null, null,
                null, null, null
            )
            cursor.use { c ->
                if (c != null)
                    count = c.count
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return count
    }

    fun deleteOldestEvents(count: Int) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, count)
            return
        }
        try {
            // The subquery picks the _id of the first count rows SQLite returns, and the outer
            // DELETE removes exactly those, e.g. count = 50 removes up to 50 rows.
            val sql = "DELETE from report_module_record where _id IN (Select _id from report_module_record limit $count)"
            db?.execSQL(sql)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun queryCountEvents(count: Int): ArrayList<String> {
        if (m__m?.isRedirect(4) == true) {
            return m__m?.invocationDispatch(4, this, count) as ArrayList<String>
        }
        try {
            // The last argument is the SQL LIMIT, so count = 20 yields at most 20 event strings;
            // returning inside use still closes the cursor.
            val cursor: Cursor? = db?.query(
                "report_module_record", null, null, null,
                null, null, null, count.toString()
            )
            cursor?.use { c ->
                if (c.count == 0) {
                    return ArrayList()
                }
                val columnIndex = c.getColumnIndex("event")
                val res = ArrayList<String>()
                while (c.moveToNext()) {
                    res.add(c.getString(columnIndex))
                }
                return res
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // Reached when db is null or the query failed, so callers always get a non-null list.
        return ArrayList()
    }
}
