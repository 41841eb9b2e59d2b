/*
 * Opens the report database: one table, report_module_record, whose rows are stored events in
 * insertion order (_id) with the event text in the column event.
 */
package com.torvinor.framework.module.report.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class ReportRecordDbHelper(context: Context) :
    SQLiteOpenHelper(context, "combo_report.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS report_module_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
