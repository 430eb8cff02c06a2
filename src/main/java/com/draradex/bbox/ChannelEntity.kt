/*
 * Row of the channels table. channelNumber sets getAll's order, and a lastAccessed of 0 keeps a
 * row out of the recently-watched list.
 */
package com.draradex.bbox

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "channels")
data class ChannelEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val title: String,
    val url: String,
    val logo: String?,
    val group: String?,
    val tvgId: String?,
    val isFavorite: Boolean = false,
    val lastAccessed: Long = 0,
    val channelNumber: Int = 0,
    val lastPosition: Long = 0
)
