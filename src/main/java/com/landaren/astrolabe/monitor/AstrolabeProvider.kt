/*
 * Exposes one SQLite table of id and text rows to other components through the ContentProvider
 * interface. onCreate builds the helper, and query, insert, delete and update each open the
 * database through it and apply the caller's selection, values and sort order to that same table,
 * whatever the uri. Exceptions inside these calls are caught and turned into null or 0 for the
 * caller.
 */
package com.landaren.astrolabe.monitor

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

class AstrolabeProvider : ContentProvider() {

    /**
     * Null until onCreate runs; query dereferences it with !!, so an early query throws inside
     * runCatching and returns null.
     */
    private var dbHelper: DatabaseHelper? = null

    override fun onCreate(): Boolean {
        dbHelper = DatabaseHelper(context!!)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? =
        runCatching {
            SQLiteQueryBuilder().run {
                val database = dbHelper!!.readableDatabase
                tables = TABLE_NAME
                // groupBy and having are passed as null, so rows come back ungrouped.
                query(database, projection, selection, selectionArgs, null, null, sortOrder)
            }
        }.getOrNull()

    override fun insert(uri: Uri, values: ContentValues?): Uri? =
        runCatching {
            // SQLiteDatabase.insert returns -1 when the row cannot be written.
            val rowID: Long? = dbHelper?.writableDatabase?.insert(TABLE_NAME, "", values)

            // Only a positive row id means the insert succeeded
            rowID?.takeIf { it > 0 }?.let {
                ContentUris.appendId(uri.buildUpon(), it).build()
            }
        }.getOrNull()

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        runCatching {
            // A count of zero becomes null through takeIf and then 0 through the elvis, the same
            // result as a failure.
            dbHelper?.writableDatabase?.delete(TABLE_NAME, selection, selectionArgs)
                ?.takeIf { it > 0 }
        }.getOrNull() ?: 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =

        runCatching {
            dbHelper?.writableDatabase?.update(TABLE_NAME, values, selection, selectionArgs)
                ?.takeIf { it > 0 }
        }.getOrNull() ?: 0

    override fun getType(uri: Uri): String? = null

    private class DatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, "mihoyo-shenhe", null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase?) {
            kotlin.runCatching {
                db?.execSQL(
                    "Create table $TABLE_NAME($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "$COL_CONTENT TEXT);"
                )
            }
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            kotlin.runCatching {
                // Every stored row is discarded on upgrade, before onCreate recreates the empty
                // table.
                db?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
                onCreate(db)
            }
        }
    }

    companion object {
        const val TABLE_NAME = "astrolabe_runtime_config"
        const val DATABASE_VERSION = 1
        const val COL_ID = "id"
        const val COL_CONTENT = "content"

    }

}
