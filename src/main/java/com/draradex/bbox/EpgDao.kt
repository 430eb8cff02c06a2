package com.draradex.bbox

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface EpgDao {
    @Insert
    suspend fun insertAll(programs: List<EpgProgram>): List<Long>

    @Query("DELETE FROM epg_programs WHERE endTime < :time")
    suspend fun deleteOldPrograms(time: Long): Int

    // The programme on air at :now and the one after it
    @Query("SELECT * FROM epg_programs WHERE channelId = :channelId AND endTime > :now ORDER BY startTime ASC LIMIT 2")
    suspend fun getCurrentAndNext(channelId: String, now: Long): List<EpgProgram>
}
