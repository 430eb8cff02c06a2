/*
 * Room DAO for the channels table: bulk upsert, ordered reads, a full wipe, and updates to the
 * favourite flag, last-watched time and resume position. Three of the four updates match rows by
 * url, so url serves as the lookup key even though only id is the primary key.
 */
package com.draradex.bbox

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChannelDao {
    /**
     * Only the primary key can conflict here, so an entity with id 0 always gets a new row rather
     * than replacing an existing one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(channels: List<ChannelEntity>): List<Long>

    @Query("SELECT * FROM channels ORDER BY channelNumber ASC")
    suspend fun getAll(): List<ChannelEntity>

    /**
     * Rows with lastAccessed 0 are left out. At most ten come back, newest first.
     */
    @Query("SELECT * FROM channels WHERE lastAccessed > 0 ORDER BY lastAccessed DESC LIMIT 10")
    suspend fun getRecentlyWatched(): List<ChannelEntity>

    @Query("SELECT lastPosition FROM channels WHERE url = :url")
    suspend fun getPosition(url: String): Long

    /**
     * Unlike getRecentlyWatched, this has no lastAccessed > 0 filter. It still returns some row
     * when nothing has been watched, and null only when the table is empty.
     */
    @Query("SELECT * FROM channels ORDER BY lastAccessed DESC LIMIT 1")
    suspend fun getLastWatchedChannel(): ChannelEntity?

    @Query("DELETE FROM channels")
    suspend fun deleteAll(): Int

    @Query("UPDATE channels SET isFavorite = :isFavorite WHERE id = :id")
    suspend fun updateFavorite(id: Int, isFavorite: Boolean): Int

    @Query("UPDATE channels SET isFavorite = :isFavorite WHERE url = :url")
    suspend fun updateFavoriteByUrl(url: String, isFavorite: Boolean): Int

    @Query("UPDATE channels SET lastAccessed = :timestamp WHERE url = :url")
    suspend fun updateLastAccessed(url: String, timestamp: Long)

    @Query("UPDATE channels SET lastPosition = :position WHERE url = :url")
    suspend fun updateLastPosition(url: String, position: Long)
}
