package com.landaren.platform.account.oversea.sdk.internal.report.data

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query

/** One stored tracking event: its encrypted JSON. */
@Entity(tableName = "report_event")
internal data class ReportEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val content: String,
)

@Dao
internal interface ReportEventDao {
    @Insert
    fun insert(event: ReportEventEntity)

    @Query("SELECT content FROM report_event ORDER BY id ASC LIMIT :count")
    fun queryOldest(count: Int): List<String>

    /**
     * Removes the same rows that queryOldest(count) returns, as long as no row is inserted between
     * the two calls. A count above the number of rows deletes them all.
     */
    @Query("DELETE FROM report_event WHERE id IN (SELECT id FROM report_event ORDER BY id ASC LIMIT :count)")
    fun deleteOldest(count: Int)
}
