/*
 * Keeps one shared Room database for ReportEventEntity rows, in the file named by DB_FILE_NAME,
 * and hands out its DAO. Callers go through getInstance, which builds the database on first use. A
 * build that throws is logged and yields null, leaving instance unset so that a later call tries
 * again.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

@Database(entities = [ReportEventEntity::class], version = 1, exportSchema = false)
internal abstract class ReportEventDatabase : RoomDatabase() {
    abstract fun reportEventDao(): ReportEventDao?

    companion object {
        private const val DB_FILE_NAME = "report_event.db"

        // Volatile makes a database stored by one thread visible to other threads that read it
        // outside the lock.
        @Volatile
        private var instance: ReportEventDatabase? = null
        fun getInstance(context: Context): ReportEventDatabase? {
            var tempInstance = instance
            if (tempInstance == null) {
                // Re-reading inside the lock stops two threads that both saw null from each
                // building a database.
                synchronized(this) {
                    tempInstance = instance
                    if (tempInstance == null) {
                        tempInstance = buildDatabase(context)
                        instance = tempInstance
                    }
                }
            }
            return tempInstance
        }

        private fun buildDatabase(context: Context): ReportEventDatabase? {
            var db: ReportEventDatabase? = null
            try {
                db = Room.databaseBuilder(
                    context,
                    ReportEventDatabase::class.java, DB_FILE_NAME
                ).build()
            } catch (e: Exception) {
                LogUtils.e("buildDatabase failed for " + e.message, tag = "torvoVexNonUI/report/dataBase")
            }
            return db
        }
    }
}
