package com.landaren.combo.tracer.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The database of trace events waiting for upload: one table, report_module_record, of event
 * texts in the order they came.
 */
class TraceRecordDbHelper(context: Context) :
    SQLiteOpenHelper(context, "combo_trace_record.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE report_module_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
